/*
 * Turns dictated speech into a dish name and price for JS. JS starts, stops or cancels a session
 * through the React methods. The recognizer listener reports each step to JS as an "audioMessage"
 * event carrying a "type" and an "args" map. Partial text piles up in a static buffer until the
 * last result. The text is then checked to end in 元, Chinese numerals before 元 are turned into
 * digits, and the text is split into dishName and price or answered with a messageError. The
 * recognizer, listener and buffer are static, so every instance shares them.
 */
package com.lorrarex.printersdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class audioInputController extends ReactContextBaseJavaModule {


    private static final String TAG = "audioInputController";
    /**
     * Static, so one recognizer serves every module instance. It stays null if createRecognizer
     * fails, and the React methods then have nothing to call.
     */
    private static SpeechRecognizer mIat;
    private static RecognizerListener mIatListener;
    /**
     * Collects the text of one dictation session across onResult calls. It is cleared when a
     * session starts and after the last result.
     */
    private static String result = "";
    private static long startTime; // 开始时间
    private static long endTime;  // 结束时间
    private Context context;


    public audioInputController(ReactApplicationContext reactContext) {
        super(reactContext);
        // This context is used to create the recognizer in init.
        context = reactContext;
        init();
    }


    // init iat and listener
    private void init() {
        // Only the first instance builds the recognizer. Each instance makes a new listener, so
        // events go through the newest React context, e.g. after a reload.
        if (null == mIat) {
            mIat = SpeechRecognizer.createRecognizer(context, null);
        }
        mIatListener = new RecognizerListener() {

            @Override
            public void onVolumeChanged(int volume, byte[] bytes) {

            }

            @Override
            public void onBeginOfSpeech() {
                WritableMap args_w = Arguments.createMap();
                args_w.putString("type", "onBeginOfSpeech");
                // args is set to null explicitly, so JS always finds the key whatever the event
                // type.
                args_w.putNull("args");
                onJSEvent(getReactApplicationContext(), "audioMessage", args_w);
            }

            @Override
            public void onEndOfSpeech() {
                WritableMap args_w = Arguments.createMap();
                args_w.putString("type", "onEndOfSpeech");
                args_w.putNull("args");
                onJSEvent(getReactApplicationContext(), "audioMessage", args_w);
            }

            @Override
            public void onResult(RecognizerResult recognizerResult, boolean b) {
                onIatResult(recognizerResult, b);
            }

            @Override
            public void onError(SpeechError speechError) {
                onIatError(speechError);
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {

            }
        };
        // configure parameters
        if (mIat != null) {
            // Runs for every new instance and applies the same settings to the shared recognizer
            // again.
            setIatParam();
        }

    }


    /**
     * colleting iat data
     */
    private void onIatResult(RecognizerResult results, boolean isLast) {
        // parseIatResult returns whatever it parsed before an error, so a malformed chunk adds
        // little or nothing.
        String text = parseIatResult(results.getResultString());
        result += text;
        Log.d(TAG, result);
        // Only the final chunk triggers validation. Earlier chunks are just appended.
        if (isLast) {
            Log.d(TAG, "last text=" + result);

            endTime = System.currentTimeMillis();
            WritableMap args_w = Arguments.createMap();

            if (TextUtils.isEmpty(result)){
                onMessageError("没听清，请重新录入");
            }else  if (!result.endsWith("元")){
                onMessageError("内容格式错误，请以元字结尾");
            }else{
                // 把元前面的中文数字（如十五、二十八、一百）替换为阿拉伯数字
                Matcher numerals = Pattern.compile("([零一二两三四五六七八九十百]+)元").matcher(result);
                StringBuffer converted = new StringBuffer();
                while (numerals.find()) {
                    // Each numeral run is replaced by its value followed by 元. The replacement
                    // holds only digits and 元, so appendReplacement's special handling of $ and \
                    // never applies.
                    numerals.appendReplacement(converted, chineseNumber(numerals.group(1)) + "元");
                }
                // appendTail copies the text after the last match, so the text keeps the same form
                // with digits in place of numerals.
                String resultStr = numerals.appendTail(converted).toString();
                // 匹配以“元”结尾的价格
                String regex = "([0-9]+(\\.\\d{1,20})?)元|(0\\.\\d{1,20})元";
                // The whole run of Chinese numerals directly before 元 becomes digits, so "米饭两元"
                // becomes "米饭2元" and "鱼十五元" becomes "鱼15元". A price needs at least one digit,
                // so a bare 元 (as in "米饭元" or "元宵") is no price.
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(resultStr);
                if (matcher.find()) {
                    // A match at index 0 means the price begins the text and nothing names the
                    // dish, as in "15元".
                    if (matcher.start() != 0) {
                        // Every price match is removed, so "鱼15元" leaves dishName "鱼".
                        String dishName = resultStr.replaceAll(regex, "");
                        // Takes the text from the first price to the end and drops every 元: "鱼15元"
                        // starts at index 1 and gives "15".
                        String price = resultStr.substring(matcher.start()).replace("元", "");
                        args_w.putString("type", "message");
                        WritableMap args = Arguments.createMap();
                        args.putString("dishName", dishName);
                        args.putString("price", price);
                        Log.d(TAG, "dishName=" + dishName + "  price=" + price);
                        args_w.putMap("args", args);
                        onJSEvent(getReactApplicationContext(), "audioMessage", args_w);
                    } else {
                        onMessageError("缺少菜品名称，请重新录入");
                    }

                } else {
                    // Reached when no digits come before 元, so the price pattern finds nothing.
                    onMessageError("缺少菜品价格，请重新录入");
                }
            }
            // Cleared after every final result, whether it was accepted or not, so the next
            // session starts empty.
            result = "";
        }

    }

    /**
     * 中文数字转为阿拉伯数字: 十五 gives 15, 五十 gives 50, 一百零五 gives 105.
     */
    private static int chineseNumber(String numerals) {
        // Worked through "一百零五": 一 gives digit 1; 百 adds 1×100, so total is 100 and digit is 0; 零
        // gives digit 0; 五 gives digit 5. The result is 100 + 5 = 105.
        int total = 0;
        int digit = 0;
        for (char c : numerals.toCharArray()) {
            if (c == '十' || c == '百') {
                // Math.max handles a unit with no digit before it, so a leading 十 counts as 一十 and
                // "十五" gives 10 + 5.
                total += Math.max(digit, 1) * (c == '十' ? 10 : 100);
                digit = 0;
            } else {
                // 两 is read as 二. Input comes from the numeral pattern, so every other character
                // is found in this string and indexOf never returns -1.
                digit = "零一二三四五六七八九".indexOf(c == '两' ? '二' : c);
            }
        }
        return total + digit;
    }

    /**
     * tip if audio messages not matched
     */
    private void onMessageError(String errMessage) {
        Log.e(TAG, errMessage);
        // JS gets type "messageError" with the reason in args.messageError.
        WritableMap args_w = Arguments.createMap();
        args_w.putString("type", "messageError");
        WritableMap args = Arguments.createMap();
        args.putString("messageError", errMessage);
        args_w.putMap("args", args);
        onJSEvent(getReactApplicationContext(), "audioMessage", args_w);


    }

    /**
     * get iat error info
     */
    private void onIatError(SpeechError speechError) {
        Log.e(TAG, speechError.getErrorDescription());
        WritableMap args_w = Arguments.createMap();
        args_w.putString("type", "errorDesc");
        WritableMap args = Arguments.createMap();
        // The recognizer's error description is passed to JS in args.errorDesc.
        args.putString("errorDesc", speechError.getErrorDescription());
        args_w.putMap("args", args);
        onJSEvent(getReactApplicationContext(), "audioMessage", args_w);
    }


    /**
     * JS interface for rn comunication
     */
    private void onJSEvent(ReactContext reactContext, String eventName, @Nullable WritableMap event) {
        // Every event goes out under one event name, and JS tells them apart by the "type" field.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, event);
    }

    @Override
    public String getName() {
        return "audioInputController";
    }

    /**
     * start audio message input
     */
    @ReactMethod
    public void startAudioInput(String deviceAdress) {
        startTime = System.currentTimeMillis();
        // Text left by a session that was cancelled or failed after partial results is dropped.
        result = "";
        // Any running session is cancelled first, so the new session starts from nothing.
        if (mIat.isListening()) {
            mIat.cancel();
        }
        mIat.startListening(mIatListener);

    }

    /**
     * stop and distinguish message by speak
     */
    @ReactMethod
    public void stopAndDistinguishAudioInput(String deviceAdress) {


        if (mIat.isListening()) {
            // Stopping ends recording. The final text still comes later through the listener's
            // onResult with isLast set.
            mIat.stopListening();
        }

    }

    /**
     * cancel audio message input
     */
    @ReactMethod
    public void cancelAudioInput(String deviceAdress) {
        if (mIat.isListening()) {
            mIat.cancel();
        }
        // onCancel is sent to JS even when no session was running.
        WritableMap args_w = Arguments.createMap();
        args_w.putString("type", "onCancel");
        args_w.putNull("args");
        onJSEvent(getReactApplicationContext(), "audioMessage", args_w);
    }


    /**
     * parse chinese command message by IAT link
     */
    private static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);

            // Expects an object whose "ws" array holds words, each with a "cw" list of candidates
            // whose "w" field is the text.
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // 只取第一个候选词
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }

        } catch (Exception e) {
            // On any parse error the words read so far are kept and returned.
            e.printStackTrace();
        }
        return ret.toString();
    }


    /**
     *  param for iat setting interface
     */
    private static void setIatParam() {
        // Static, because it configures the shared static recognizer.
        mIat.setParameter("engine_type", "cloud");

        // 设置听写结果格式为json
        mIat.setParameter("result_type", "json");
        // 设置听写语言为中文
        mIat.setParameter("language", "zh_cn");

        // 设置语言区域
        mIat.setParameter("accent", "mandarin");

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", "10000");

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", "10000");

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", "0");


        // 设置音频保存路径，保存音频格式为wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mIat.setParameter("audio_format", "wav");
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/App/SpeechRecognizer");
    }


}
