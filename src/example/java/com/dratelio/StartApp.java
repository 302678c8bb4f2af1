package com.dratelio;

import static org.robolectric.Shadows.shadowOf;

import com.iflytek.cloud.SpeechRecognizer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, with Robolectric as its Android host: the boss server stand-in runs on
 * loopback, MainActivity is launched as Android does (MainApplication from the manifest), and
 * each native module is called once as the JS app does; what comes back is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Rule
    public final JsSide js = new JsSide();

    @Test
    public void start() {
        System.out.println("Boss server stand-in at " + js.server.getUrl());
        for (String name : new String[]{"newController", "BLEManageController", "audioInputController"}) {
            System.out.println("Native module for JS: " + js.react().getNativeModule(name).getName());
        }
        js.signIn("demo-token");
        js.ble().getConnectState("", args -> System.out.println("getConnectState -> \"" + args[0] + "\""));
        js.controller().pushBluetoothPrint("");
        System.out.println("pushBluetoothPrint opened " + shadowOf(js.activity).getNextStartedActivity().getComponent().getShortClassName());

        js.audio().startAudioInput("");
        SpeechRecognizer.getRecognizer().say("红烧肉28元");
        js.audio().stopAndDistinguishAudioInput("");
        System.out.println("audioMessage events: " + js.events);

        js.ble().replayTheTicket("A1001");
        System.out.println("replayTheTicket printed: " + JsSide.nextPrint());
        js.ble().getPrintState("A1001", args -> System.out.println("getPrintState -> " + args[0]));
    }
}
