package com.dratelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsWithTheThreeModules() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(MainApplication.class, RuntimeEnvironment.getApplication().getClass());
        ReactContext react = ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactContext();
        for (String name : new String[]{"newController", "BLEManageController", "audioInputController"}) {
            assertNotNull(name, react.getNativeModule(name));
        }
        assertEquals(activity, react.getCurrentActivity());
    }
}
