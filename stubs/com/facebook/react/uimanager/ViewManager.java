// Stand-in for React Native's ViewManager (plain host, see com.facebook.react.ReactPackage); the
// app registers none.
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
