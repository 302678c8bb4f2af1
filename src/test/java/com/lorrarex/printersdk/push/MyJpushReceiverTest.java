package com.lorrarex.printersdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dratelio.JsSide;
import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Push-triggered printing: a JPush broadcast to the receiver the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class MyJpushReceiverTest {
    private static final String HEAD = "桌号:外卖<BR>订单号:T2002<BR>批次:";
    private static final String BODY = "<BR>宫保鸡丁 x1 32.00<BR><B>合计:32.00</B><BR><CUT>";
    @Rule
    public final JsSide js = new JsSide();

    @Before
    public void start() {
        js.signIn("token-1");
        SpeechSynthesizer.getSpokenTexts().clear();
    }

    private void push(String action, String alert, String extras) {
        Intent intent = new Intent(action).putExtra("cn.jpush.android.ALERT", alert).putExtra("cn.jpush.android.EXTRA", extras);
        js.activity.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void notification(String sound, String data) {
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "新订单", "{\"sound\":\"" + sound + "\",\"data\":" + data + "}");
    }

    @Test
    public void aNotificationIsSpokenAndItsTicketPrinted() {
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "您有新的外卖订单，金额32.00元",
                "{\"sound\":\"takeoutOrder.wav\",\"data\":{\"orderNo\":\"T2002\",\"batchNo\":\"2\",\"orderMsgType\":1}}");
        assertEquals("您有新的外卖订单，金额32元", SpeechSynthesizer.getSpokenTexts().get(0));
        assertEquals("<CB>预结单</CB><BR>" + HEAD + "2" + BODY, JsSide.nextPrint());
    }

    @Test
    public void theSoundAndTypeChooseTheTicket() {
        notification("refundTakeoutOrder.wav", "{\"orderNo\":\"T2002\"}");
        assertEquals("<CB>结账单(退单)</CB><BR>" + HEAD + "1" + BODY, JsSide.nextPrint());
        notification("newSound.wav", "{\"orderNo\":\"T2002\",\"orderMsgType\":3}");
        assertEquals("<CB>结账单</CB><BR>" + HEAD + "1" + BODY, JsSide.nextPrint());
        notification("refundTableDish.wav", "{\"orderNo\":\"A1001\",\"orderMsgType\":2}");
        assertEquals("<CB>退菜单</CB><BR>桌号:A1<BR>订单号:A1001<BR>米饭 x1 2.00<BR><B>合计:2.00</B><BR><CUT>", JsSide.nextPrint());
    }

    @Test
    public void incompleteOrOtherPushesPrintNothing() {
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "新订单", null);
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "新订单", "{\"data\":{\"orderNo\":\"T2002\",\"orderMsgType\":1}}");
        notification("takeoutOrder.wav", "null");
        notification("tableOrder.wav", "{\"orderNo\":\"T2002\"}");
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "新订单", "{}");
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", "新订单", "{}");
        JsSide.idleFor(500);
        assertEquals(4, SpeechSynthesizer.getSpokenTexts().size());
        assertNull(shadowOf(js.activity.getApplication()).peekNextStartedService());
    }
}
