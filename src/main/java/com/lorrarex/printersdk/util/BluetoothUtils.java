/*
 * Starts Bluetooth bonding by invoking createBond on the device through reflection. clazz must
 * declare a public createBond method, and the call returns that method's Boolean result.
 */
package com.lorrarex.printersdk.util;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

public class BluetoothUtils {

    public static boolean pairDevice(Class clazz, BluetoothDevice device) throws Exception {
        Method createBondMethod = clazz.getMethod("createBond");
        return (Boolean) createBondMethod.invoke(device);
    }
}
