// Stand-in for React Native's ReactNativeHost (plain host, see ReactPackage): it builds one
// ReactApplicationContext and creates the native modules from the application's packages.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application application;
    private ReactApplicationContext reactContext;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    protected abstract List<ReactPackage> getPackages();

    public synchronized ReactApplicationContext getReactContext() {
        if (reactContext == null) {
            reactContext = new ReactApplicationContext(application);
            for (ReactPackage reactPackage : getPackages()) {
                reactContext.addNativeModules(reactPackage.createNativeModules(reactContext));
            }
        }
        return reactContext;
    }
}
