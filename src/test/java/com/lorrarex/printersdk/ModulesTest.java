package com.lorrarex.printersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dratelio.JsSide;
import com.facebook.react.bridge.Callback;
import com.lorrarex.printersdk.ui.PrinterManagerActivity;
import com.lorrarex.printersdk.util.PrefsHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import bossapi.BossApiServer;

/** The JS calls to newController and BLEManageController. */
@RunWith(RobolectricTestRunner.class)
public class ModulesTest {
    @Rule
    public final JsSide js = new JsSide();
    private final List<Object> answers = new ArrayList<>();
    private final Callback answer = args -> answers.add(args[0]);

    @Test
    public void requestsGoToTheAddressJsSets() throws Exception {
        BossApiServer other = BossApiServer.start();
        other.stop();
        js.controller().getRequestAddress(other.getUrl());
        js.controller().storageBossToken("token-1");
        js.ble().replayTheTicket("A1001");
        JsSide.idleFor(1000);
        js.ble().getPrintState("A1001", answer);

        js.controller().getRequestAddress(js.server.getUrl());
        js.ble().replayTheTicket("A1001");
        assertTrue(JsSide.nextPrint().contains("订单号:A1001"));
        js.ble().getPrintState("A1001", answer);
        assertEquals(List.of(false, true), answers);
    }

    @Test
    public void theStoredTokenIsSentWithEveryRequest() {
        js.controller().getRequestAddress(js.server.getUrl());
        js.ble().replayTheTicket("A1001");
        JsSide.idleFor(500);
        assertNull(shadowOf(js.activity.getApplication()).peekNextStartedService());

        js.controller().storageBossToken("token-1");
        js.ble().replayTheTicket("A1001");
        assertTrue(JsSide.nextPrint().contains("A1001"));
    }

    @Test
    public void pushBluetoothPrintOpensThePrinterManagerOverTheCurrentActivity() {
        js.controller().pushBluetoothPrint("");
        Intent started = shadowOf(js.activity).getNextStartedActivity();
        assertEquals(PrinterManagerActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void connectStateFollowsTheSavedPrinterAddress() {
        js.ble().getConnectState("", answer);
        new PrefsHelper(js.activity).put("con_address", "00:11:22:33:44:55");
        js.ble().getConnectState("", answer);
        assertEquals(List.of("", "已连接"), answers);
    }

    @Test
    public void disconnectForgetsThePrinterAndTheSavedDevices() {
        PrefsHelper prefs = new PrefsHelper(js.activity);
        prefs.put("con_address", "00:11:22:33:44:55");
        prefs.put("my_devices", "[]");
        js.ble().disconnect("00:11:22:33:44:55");
        assertEquals("", prefs.get("con_address", null));
        assertNull(prefs.get("my_devices", null));
        js.ble().getConnectState("", answer);
        assertEquals(List.of(""), answers);
    }

    @Test
    public void reprintPrintsTheTicketAndReportsSuccessOnce() {
        js.signIn("token-1");
        js.ble().replayTheTicket("A1001");
        assertEquals("<CB>结账单(重打)</CB><BR>桌号:A1<BR>订单号:A1001<BR>红烧肉 x1 28.00<BR>米饭 x2 4.00<BR>"
                + "<B>合计:32.00</B><BR><CUT>", JsSide.nextPrint());
        js.ble().getPrintState("A1001", answer);
        js.ble().getPrintState("A1001", answer);

        js.ble().replayTheTicket("NO-SUCH-ORDER");
        JsSide.idleFor(500);
        js.ble().getPrintState("NO-SUCH-ORDER", answer);
        assertEquals(List.of(true, false, false), answers);
        assertNull(shadowOf(js.activity.getApplication()).peekNextStartedService());
    }

    @Test
    public void aReprintAnsweredAfterTheAppLeftTheScreenIsStillPrinted() {
        js.signIn("token-1");
        js.ble().replayTheTicket("A1001");
        js.react().onHostDestroy(js.activity);
        assertTrue(JsSide.nextPrint().contains("订单号:A1001"));
    }
}
