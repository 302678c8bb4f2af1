// Stand-in for React Native's ReactApplication (plain host, see ReactPackage).
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
