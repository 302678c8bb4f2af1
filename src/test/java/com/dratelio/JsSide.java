package com.dratelio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lorrarex.printersdk.BLEManageController;
import com.lorrarex.printersdk.PrinterService;
import com.lorrarex.printersdk.audioInputController;
import com.lorrarex.printersdk.newController;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import bossapi.BossApiServer;

/**
 * Plays the JS app in tests (a rule, around each test): launches MainActivity as Android does, with the boss server stand-in
 * on loopback, calls the modules that the host created and collects their "audioMessage" events.
 */
public class JsSide extends ExternalResource implements DeviceEventManagerModule.RCTDeviceEventEmitter {
    public BossApiServer server;
    public MainActivity activity;
    public final List<WritableMap> events = new CopyOnWriteArrayList<>();

    @Override
    protected void before() throws IOException {
        server = BossApiServer.start();
        activity = Robolectric.setupActivity(MainActivity.class);
        ReactContext.addJSEventListener(this);
    }

    /** What the JS app does once it has logged in: points the requests at the server, keeps the token. */
    public JsSide signIn(String bossToken) {
        controller().getRequestAddress(server.getUrl());
        controller().storageBossToken(bossToken);
        return this;
    }

    public ReactContext react() {
        return ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactContext();
    }

    public newController controller() {
        return (newController) react().getNativeModule("newController");
    }

    public BLEManageController ble() {
        return (BLEManageController) react().getNativeModule("BLEManageController");
    }

    public audioInputController audio() {
        return (audioInputController) react().getNativeModule("audioInputController");
    }

    @Override
    public void emit(String eventName, Object data) {
        if ("audioMessage".equals(eventName)) {
            events.add((WritableMap) data);
        }
    }

    @Override
    protected void after() {
        ReactContext.removeJSEventListener(this);
        server.stop();
    }

    /** Runs the main looper until the condition holds: server replies come from worker threads. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a while, for replies that must change nothing. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** The content of the next print job handed to PrinterService, waiting for it if need be. */
    public static String nextPrint() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        idleUntil(() -> app.peekNextStartedService() != null);
        Intent intent = app.getNextStartedService();
        assertEquals(PrinterService.class.getName(), intent.getComponent().getClassName());
        assertEquals("action_print", intent.getAction());
        return intent.getStringExtra("action_content");
    }
}
