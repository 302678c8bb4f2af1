package com.lorrarex.printersdk;

import static org.junit.Assert.assertEquals;

import com.dratelio.JsSide;
import com.facebook.react.bridge.WritableMap;
import com.iflytek.cloud.SpeechRecognizer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Voice input of a dish and its price, from the JS calls to the "audioMessage" events. */
@RunWith(RobolectricTestRunner.class)
public class AudioInputTest {
    @Rule
    public final JsSide js = new JsSide();

    /** The user speaks the phrases between the JS start and stop calls; returns the events' types. */
    private List<String> speak(String... phrases) {
        js.events.clear();
        js.audio().startAudioInput("");
        for (String phrase : phrases) {
            SpeechRecognizer.getRecognizer().say(phrase);
        }
        js.audio().stopAndDistinguishAudioInput("");
        List<String> types = new ArrayList<>();
        for (WritableMap event : js.events) {
            types.add(event.getString("type"));
        }
        return types;
    }

    private WritableMap lastArgs() {
        return js.events.get(js.events.size() - 1).getMap("args");
    }

    private void assertDish(String dishName, String price, String... phrases) {
        assertEquals("message", speak(phrases).get(2));
        assertEquals(dishName, lastArgs().getString("dishName"));
        assertEquals(price, lastArgs().getString("price"));
    }

    private void assertMessageError(String error, String phrase) {
        speak(phrase);
        assertEquals(error, lastArgs().getString("messageError"));
    }

    @Test
    public void aSpokenDishAndPriceReachJs() {
        assertEquals(List.of("onBeginOfSpeech", "onEndOfSpeech", "message"), speak("米饭两元"));
        assertEquals("米饭", lastArgs().getString("dishName"));
        assertEquals("2", lastArgs().getString("price"));
    }

    @Test
    public void pricesAreReadFromDigitsAndChineseNumbers() {
        assertDish("红烧肉", "28", "红烧肉28元");
        assertDish("可乐", "100", "可乐一百元");
        assertDish("米饭", "10", "米饭十元");
        assertDish("茶", "0.5", "茶0.5元");
        assertDish("元宵", "6", "元宵六元");
        assertDish("鱼", "15", "鱼十五元");
        assertDish("烤鸭", "128", "烤鸭一百二十八元");
        assertDish("红烧肉", "28", "红烧肉", "28元");
    }

    @Test
    public void badInputGetsItsOwnError() {
        assertMessageError("没听清，请重新录入", "");
        assertMessageError("内容格式错误，请以元字结尾", "米饭两块");
        assertMessageError("缺少菜品名称，请重新录入", "28元");
        assertMessageError("缺少菜品价格，请重新录入", "米饭元");
        assertEquals(List.of("errorDesc"), speak());
        assertEquals("您好像没有说话哦", lastArgs().getString("errorDesc"));
    }

    @Test
    public void cancelDropsTheSpeech() {
        js.audio().startAudioInput("");
        SpeechRecognizer.getRecognizer().say("米饭两元");
        js.events.clear();
        js.audio().cancelAudioInput("");
        js.audio().stopAndDistinguishAudioInput("");
        assertEquals(1, js.events.size());
        assertEquals("onCancel", js.events.get(0).getString("type"));
    }
}
