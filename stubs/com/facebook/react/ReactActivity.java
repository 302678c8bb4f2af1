// Stand-in for React Native's ReactActivity (plain host, see ReactPackage): it starts the React
// context of the application's host and keeps the resumed activity as its current activity.
package com.facebook.react;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.facebook.react.bridge.ReactContext;

public abstract class ReactActivity extends AppCompatActivity {
    private ReactContext reactContext;

    protected String getMainComponentName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reactContext = ((ReactApplication) getApplication()).getReactNativeHost().getReactContext();
        Log.i("ReactActivity", "Running \"" + getMainComponentName() + "\"");
    }

    @Override
    protected void onResume() {
        super.onResume();
        reactContext.onHostResume(this);
    }

    @Override
    protected void onDestroy() {
        reactContext.onHostDestroy(this);
        super.onDestroy();
    }
}
