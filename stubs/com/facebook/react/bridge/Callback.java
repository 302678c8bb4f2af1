// Stand-in for React Native's Callback (plain host, see com.facebook.react.ReactPackage): the JS
// side hands one in and gets the arguments of invoke.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
