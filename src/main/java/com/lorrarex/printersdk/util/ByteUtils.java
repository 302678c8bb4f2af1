/*
 * Copies and joins byte arrays, treating null as empty so a command buffer can be built up from
 * null.
 */
package com.lorrarex.printersdk.util;

public class ByteUtils {

    public static byte[] copy(byte[] source) {
        if (source == null) {
            return null;
        } else {
            return source.clone();
        }
    }
    /**
     * Returns a new array: two nulls give null, one null gives a copy of the other, and
     * concat({1,2}, 3) gives {1,2,3}.
     */
    public static byte[] concat (byte[] source1, byte ...source2) {
        byte[] result;
        if (source1 == null) {
            result = copy(source2);
        } else if (source2 == null) {
            result = copy(source1);
        } else {
            result = new byte[source1.length + source2.length];
            System.arraycopy(source1, 0, result, 0, source1.length);
            System.arraycopy(source2, 0, result, source1.length, source2.length);
        }
        return result;
    }

}
