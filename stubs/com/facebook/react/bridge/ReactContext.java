// Stand-in for React Native's ReactContext (plain host, see com.facebook.react.ReactPackage): it
// holds the native modules, tracks the current activity and hands emitted events to the JS side.
// There is one JS side per process, as in the app, and it listens with addJSEventListener.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
    private static final List<DeviceEventManagerModule.RCTDeviceEventEmitter> jsListeners = new CopyOnWriteArrayList<>();
    private final List<NativeModule> nativeModules = new ArrayList<>();
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public static void addJSEventListener(DeviceEventManagerModule.RCTDeviceEventEmitter listener) {
        jsListeners.add(listener);
    }

    public static void removeJSEventListener(DeviceEventManagerModule.RCTDeviceEventEmitter listener) {
        jsListeners.remove(listener);
    }

    @SuppressWarnings("unchecked")
    public <T> T getJSModule(Class<T> jsInterface) {
        DeviceEventManagerModule.RCTDeviceEventEmitter emitter = (eventName, data) -> {
            for (DeviceEventManagerModule.RCTDeviceEventEmitter listener : jsListeners) {
                listener.emit(eventName, data);
            }
        };
        return (T) emitter;
    }

    public void addNativeModules(List<NativeModule> modules) {
        nativeModules.addAll(modules);
    }

    /** The module that JS reaches under this name, or null. */
    public NativeModule getNativeModule(String name) {
        for (NativeModule module : nativeModules) {
            if (module.getName().equals(name)) {
                return module;
            }
        }
        return null;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
    }

    public void onHostDestroy(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
