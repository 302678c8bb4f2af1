// Stand-in for React Native's Arguments (plain host, see com.facebook.react.ReactPackage).
package com.facebook.react.bridge;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableMap();
    }
}
