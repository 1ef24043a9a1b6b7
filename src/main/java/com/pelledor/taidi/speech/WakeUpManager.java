/*
 * Listens for a wake word through either Baidu's "wp" EventManager or iFlytek's VoiceWakeuper,
 * both set up by init. All state is static. start and stop try eventManager first and fall back to
 * wakeuper, while feedAudio and isListening use only wakeuper and startStream only eventManager.
 * Engine events become WakeUpCallback calls, with failures reported as code 400007. The listening
 * flag keeps start from running twice and is cleared by stop and by iFlytek errors. The callback
 * should be set before listening starts, since most listener paths call it without a null check;
 * release stops listening and clears the shared fields.
 */
package com.pelledor.taidi.speech;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.baidu.speech.utils.LogUtil;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.VoiceWakeuper;
import com.iflytek.cloud.WakeuperListener;
import com.iflytek.cloud.WakeuperResult;
import com.iflytek.cloud.util.ResourceUtil;
import com.pelledor.taidi.config.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wake up module
 */

public class WakeUpManager {

    public static final String TAG = "STWakeUpManager";
    private static WakeUpManager sInstance;
    private static Context context;
    private static EventManager eventManager;
    private static WakeUpCallback callback;
    private static String startParams;
    private static VoiceWakeuper wakeuper;
    private static boolean listening;
    /**
     * Last iFlytek wake result formatted for the log, or the parse-error text.
     */
    private static String lastResult;
    /**
     * Baidu stream start parameters: the wake keyword file from assets, audio from the infile
     * entry, and volume events on.
     */
    private String wakeParams;

    public WakeUpManager() {
        wakeParams =
"{\"kws-file\":\"assets:///WakeUp.bin\",\"infile\":\"#com.pelledor.taidi.util.InFileStream.create16kStream()\",\"accept-audio-volume\":true}";
    }

    public static WakeUpManager init(Context context, String engine) {
        // Stored for getWakeupModelPath, which configureIfly calls below.
        WakeUpManager.context = context;
        if (sInstance == null) {
            sInstance = new WakeUpManager();
        }
        // Any engine other than "baidu" sets up iFlytek.
        if ("baidu".equals(engine)) {
            eventManager = EventManagerFactory.create(WakeUpManager.context, "wp");
            if (eventManager != null)
                eventManager.registerListener(baiduListener);
        } else {
            wakeuper = VoiceWakeuper.createWakeuper(context, null);
            // The wakeuper is then read back through getWakeuper; configureIfly returns early if
            // that is null.
            wakeuper = VoiceWakeuper.getWakeuper();
            configureIfly();
        }
        return sInstance;
    }

    public static WakeUpManager getInstance() {
        if (sInstance == null) {
            synchronized (SpeechRecognizerManager.class) {
                if (sInstance == null) {
                    sInstance = new WakeUpManager();
                }
            }
        }
        return sInstance;
    }

    private static EventListener baiduListener  = new EventListener() {

        private int subError;
        private String errorDesc;

        @Override
        public void onEvent(String name, String params, byte[] data, int offset, int length) {
            // subError and errorDesc persist across events, so a wp.error without params reports
            // the previous event's values; missing keys give 0 and an empty string.
            if (params != null) {
                try {
                    JSONObject json = new JSONObject(params);
                    subError = json.optInt("sub_error");
                    errorDesc = json.optString("desc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // None of these events changes listening.
            if (name.equals("wp.data")) {
                callback.onWake();
            } else if (name.equals("wp.ready")) {
                callback.onReady();
            } else if (name.equals("wp.error")) {
                // The message joins the values with no separator, e.g. sub_error 3 and desc "x"
                // give "wakeup failed:3x".
                callback.onError(400007, "wakeup failed:" + subError + errorDesc);
            }  else if (name.equals("wp.exit")) {
                callback.onExit();
            }
        }
    };

    private static void configureIfly() {
        if( null == wakeuper ){
            return;
        }
        // 清空参数
        wakeuper.setParameter("params", null);
        // 唤醒门限值，根据资源携带的唤醒词个数按照“id:门限;id:门限”的格式传入
        wakeuper.setParameter("ivw_threshold", "0:"+ AppConfig.wakeThreshold);
        // 设置唤醒模式
        wakeuper.setParameter("sst", "wakeup");
        // 设置是否持续唤醒
        wakeuper.setParameter("keep_alive", "0");
        // 设置闭环优化网络模式
        wakeuper.setParameter("ivw_net_mode", "1");
        // 设置唤醒资源路径
        wakeuper.setParameter("ivw_res_path", getWakeupModelPath());
    }

    /**
     * 获取唤醒词模型路径
     */
    private static String getWakeupModelPath(){
        // Builds an engine resource path for the wake model file in the app's assets.
        return ResourceUtil.generateResourcePath(context, ResourceUtil.RESOURCE_TYPE.assets, "ivw/5c74f73e.jet");
    }

    private static WakeuperListener iflyListener = new WakeuperListener() {
        @Override
        public void onResult(WakeuperResult result) {
            try {
                String text = result.getResultString();
                JSONObject object = new JSONObject(text);
                // Missing keys read as empty strings through optString, so only invalid JSON
                // reaches the catch.
                lastResult = new StringBuffer()
                        .append("【RAW】 "+text)
                        .append("\n")
                        .append("【操作类型】"+ object.optString("sst"))
                        .append("\n")
                        .append("【唤醒词id】"+ object.optString("id"))
                        .append("\n")
                        .append("【得分】" + object.optString("score"))
                        .append("\n")
                        .append("【前端点】" + object.optString("bos"))
                        .append("\n")
                        .append("【尾端点】" + object.optString("eos"))
                        .toString();
                Log.i(TAG, lastResult);
                callback.onWake();
            } catch (JSONException e) {
                lastResult = "结果解析出错";
                Log.i(TAG, lastResult);
                // On a parse error the session counts as over: 400007 is reported and listening is
                // cleared so start can run again.
                callback.onError(400007, "wakeup failed:" + lastResult);
                listening = false;
                e.printStackTrace();
            }
        }

        @Override
        public void onError(SpeechError error) {
            Log.i(TAG, error.getErrorDescription());
            callback.onError(400007, "wakeup failed:" + error.getErrorCode() + error.getPlainDescription(true));
            // Clears listening so start can run again; error must not be null, as it is read
            // first.
            listening = false;
        }

        @Override
        public void onBeginOfSpeech() {
            // The only iFlytek path that checks callback for null.
            if (callback != null)
                callback.onReady();
        }

        @Override
        public void onEvent(int eventType, int isLast, int arg2, Bundle obj) {
            // For event type 21003 the bundle's data bytes are only logged by length.
            if(eventType == 21003) {
                byte[] audio = obj.getByteArray("data");
                Log.i(TAG, "ivw audio length: "+audio.length);
            }
        }

        @Override
        public void onVolumeChanged(int volume) {

        }
    };

    public void setCallback(WakeUpCallback callback) {
        WakeUpManager.callback = callback;
    }

    /**
     * wake up listening, with mic
     */
    public void start() {
        // Sets listening only when an engine exists, so with neither engine the flag stays false.
        if (!listening) {
            if (eventManager != null) {
                eventManager.send("wp.start", startParams, null, 0, 0);
                listening = true;
            } else if (wakeuper != null) {
                wakeuper.startListening(iflyListener);
                listening = true;
            }
        }
    }

    /**
     * Engine order matches start: Baidu first, then iFlytek.
     */
    public void stop() {
        if (listening) {
            if (eventManager != null) {
                eventManager.send("wp.stop", null, null, 0, 0);
                listening = false;
            } else if (wakeuper != null){
                wakeuper.stopListening();
                listening = false;
            }
        }
    }

    public void feedAudio(byte[] data, int offset, int length) {
        // Checks the engine's own state rather than the flag, and sets the flag without a guard;
        // wakeuper must be non-null.
        if (!wakeuper.isListening()) {
            wakeuper.setParameter("audio_source", "-1");
            wakeuper.startListening(iflyListener);
            listening = true;
        }
        wakeuper.writeAudio(data, offset, length);
    }

    /**
     * wake up listening and passing the audio stream as inputstream
     */
    public void startStream() {
        // Baidu only, so eventManager must be non-null; starts with wakeParams, whose audio comes
        // from the infile entry.
        if (!listening) {
            listening = true;
            eventManager.send("wp.start", wakeParams, null, 0, 0);
            LogUtil.d("Speech recognition started");
        }
    }

    public boolean isListening() {
        // Reads the iFlytek engine's state, not the listening flag, so it needs wakeuper set.
        return wakeuper.isListening();
    }

    public void release() {
        // stop runs first, while eventManager is still set, so the engine gets wp.stop before the
        // reference is dropped.
        stop();
        eventManager = null;
        context = null;
        callback = null;
        sInstance = null;
        startParams = null;
    }
}
