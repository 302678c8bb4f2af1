// Stand-in for React Native's NativeModule (plain host, see com.facebook.react.ReactPackage).
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
