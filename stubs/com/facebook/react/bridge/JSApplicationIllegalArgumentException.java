// Stand-in for React Native's JSApplicationIllegalArgumentException (plain host, see
// com.facebook.react.ReactPackage): it reaches the JS caller as an error.
package com.facebook.react.bridge;

public class JSApplicationIllegalArgumentException extends RuntimeException {
    public JSApplicationIllegalArgumentException(String detailMessage) {
        super(detailMessage);
    }
}
