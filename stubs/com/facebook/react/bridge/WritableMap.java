// Stand-in for React Native's WritableMap (plain host, see com.facebook.react.ReactPackage): the
// map handed to the JS side, which reads it with getString and getMap.
package com.facebook.react.bridge;

import java.util.LinkedHashMap;
import java.util.Map;

public class WritableMap {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putNull(String key) {
        values.put(key, null);
    }

    public void putMap(String key, WritableMap value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return (String) values.get(key);
    }

    public WritableMap getMap(String key) {
        return (WritableMap) values.get(key);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
