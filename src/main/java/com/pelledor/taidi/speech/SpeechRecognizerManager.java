/*
 * Drives speech recognition through one of two engines, Baidu's EventManager or iFlytek's
 * SpeechRecognizer, chosen by init, which leaves the other engine field null. All state is static
 * and shared. The start, stop and cancel methods test eventManager first and otherwise use
 * recognizer. The recognizing flag keeps a second start out until an engine listener, cancel or
 * release clears it. Both listeners turn engine events into AsrCallback calls and map several
 * engine error codes to one shared set, such as 400002 for no voice. init must run before a
 * session starts, and release ends the engine in use.
 */
package com.pelledor.taidi.speech;

import android.content.Context;
import android.os.Bundle;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.pelledor.taidi.config.AppConfig;
import com.pelledor.taidi.recognition.RecognitionResult;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SpeechRecognizerManager {

    private String pendingText;
    private static SpeechRecognizerManager sInstance;
    private static EventManager eventManager;
    /**
     * Baidu start parameters as a JSON string, shared by all instances and rebuilt by the build
     * methods before each Baidu start.
     */
    private static String params;
    /** Baidu model id set by init: 1737 for English, 1536 for Chinese. */
    private static int pid = 1536;
    private static AsrCallback callback;
    private static SpeechRecognizer recognizer;
    /**
     * Session flag shared by both engines: set by the start methods and feedAudio, cleared by
     * cancel, release and the listeners' end-of-session events.
     */
    private static boolean recognizing;
    /**
     * Collects iFlytek words across the interim results of one session; emptied at speech begin,
     * after the last result and on cancel.
     */
    private static StringBuffer resultBuffer = new StringBuffer();

    /**
     * 初始化方法，支持百度和科大讯飞
     */
    public static SpeechRecognizerManager init(Context context, String engine, String language) {
        // The instance is made once; a later init with another engine swaps the static engine
        // fields but returns the same instance.
        if (sInstance == null) {
            sInstance = new SpeechRecognizerManager();
        }
        // Only "baidu" and "ifly" are accepted; any other engine returns null, although the
        // instance above has already been created.
        if ("baidu".equals(engine)) {
            eventManager = EventManagerFactory.create(context, "asr");
            // startListening rebuilds params, keeping the model id chosen here.
            pid = "english".equals(language) ? 1737 : 1536;
            if ("english".equals(language)) {
                params = "{\"accept-audio-data\":false,\"disable-punctuation\":false,\"accept-audio-volume\":true,\"pid\":1737}";
            }
            eventManager.registerListener(baiduListener);
            // Leaves eventManager as the only engine, so the start, stop, cancel and release
            // branches all go to Baidu.
            recognizer = null;
        } else if ("ifly".equals(engine)) {
            initIflytek(context, language);
            eventManager = null;
        } else {
            return null;
        }
        return sInstance;
    }

    /**
     * Returns the shared instance without creating any engine, so its start methods reach no
     * engine until init has set one up.
     */
    public static SpeechRecognizerManager getInstance() {
        if (sInstance == null) {
            synchronized (SpeechRecognizerManager.class) {
                if (sInstance == null) {
                    sInstance = new SpeechRecognizerManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * If the recognizer cannot be created and setParameter throws NullPointerException, the catch
     * leaves recognizer null, so the start methods skip iFlytek; the language is only changed for
     * English.
     */
    private static void initIflytek(Context context, String language) {
        try {
            recognizer = SpeechRecognizer.createRecognizer(context, initListener);
            if ("english".equals(language)) {
                recognizer.setParameter("language", "en_us");
            }
            recognizer.setParameter("engine_type", AppConfig.engineType);
            recognizer.setParameter("asr_ptt", AppConfig.punctuation);
            recognizer.setParameter("vad_enable", AppConfig.vadEnabled);
            recognizer.setParameter("vad_bos", AppConfig.startSilenceTimeout);
            recognizer.setParameter("vad_eos", AppConfig.endSilenceTimeout);
            recognizer.setParameter("text_encoding", AppConfig.encoding);
            recognizer.setParameter("result_type", "json");
            recognizer.setParameter("speech_timeout", AppConfig.speechTimeout);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the iFlytek init status code and ignores it.
     */
    private static InitListener initListener = new InitListener() {
        @Override
        public void onInit(int i) {
        }
    };

    /**
     * Overwrites the shared params string; startListening calls this right before "asr.start", so
     * values set in init are replaced, all but the model id.
     */
    public void buildVadParams() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("pid", pid);
        // Unlike the stream parameters, this set enables dnn voice activity detection and volume
        // events, and names no infile.
        params.put("vad", "dnn");
        params.put("disable-punctuation", false);
        params.put("accept-audio-data", false);
        params.put("accept-audio-volume", true);
        params.put("vad.endpoint-timeout", AppConfig.speechTimeout);

        SpeechRecognizerManager.params = new JSONObject(params).toString();
    }

    /**
     * Builds the start parameters for stream input: audio comes from the infile entry naming
     * InFileStream.create16kStream, and accept-audio-volume is false.
     */
    public void buildStreamParams() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("pid", pid);
        params.put("vad.endpoint-timeout", AppConfig.speechTimeout);
        params.put("infile", "#com.pelledor.taidi.util.InFileStream.create16kStream()");
        params.put("disable-punctuation", false);
        params.put("accept-audio-data", false);
        params.put("accept-audio-volume", false);

        SpeechRecognizerManager.params = new JSONObject(params).toString();
    }

    /**
     * Ignored while a session runs; the flag is set before the engine call, so two quick calls
     * start only one session.
     */
    public void startListening() {
        if (!recognizing) {
            recognizing = true;
            if (eventManager != null) {
                buildVadParams();
                eventManager.send("asr.start", params, null, 0, 0);
            } else if (recognizer != null) {
                recognizer.startListening(iflyListener);
            }
        }
    }

    /**
     * Leaves recognizing set; the engine's closing callback clears it, so a start issued before
     * then is ignored.
     */
    public void stopListening() {
        if (recognizing) {
            if (eventManager != null) {
                eventManager.send("asr.stop", null, null, 0, 0);
            } else if (recognizer != null) {
                recognizer.stopListening();
            }
        }
    }

    // 在外部自行采样录音，提供字节流，录音结束后调用stopListening
    public void feedAudio(byte[] data, int offset, int length) {
        // The first chunk of a session starts the engine; every chunk is written. Needs the
        // iFlytek engine; recognizer must be non-null.
        if (!recognizing) {
            recognizing = true;
            if (!recognizer.isListening()) {
                recognizer.setParameter("audio_source", "-1");
                recognizer.startListening(iflyListener);
            }
        }
        // Every chunk, including the one that started the session, goes to the recognizer; offset
        // and length select the slice of data.
        recognizer.writeAudio(data, offset, length);
    }

    // 启动信息流识别，需要使用inputStream并手动结束识别
    public void startStreamListening() {
        // Same guard as startListening; only the Baidu path differs, using the stream parameters,
        // while iFlytek starts exactly as in startListening.
        if (!recognizing) {
            recognizing = true;
            if (eventManager != null) {
                buildStreamParams();
                eventManager.send("asr.start", params, null, 0, 0);
            } else if (recognizer != null) {
                recognizer.startListening(iflyListener);
            }
        }
    }

    /**
     * Unlike stopListening, clears the flag at once and drops any buffered iFlytek text, so the
     * next session starts empty.
     */
    public void cancel() {
        if (recognizing) {
            recognizing = false;
            resultBuffer.delete(0, resultBuffer.length());
            if (eventManager != null) {
                eventManager.send("asr.cancel", null, null, 0, 0);
            } else if (recognizer != null) {
                recognizer.cancel();
            }
        }
    }

    /**
     * Only one engine is torn down, the one the start methods would use; the static callback is
     * kept, so a later init reuses it.
     */
    public void release() {
        recognizing = false;
        sInstance = null;
        if (eventManager != null) {
            eventManager.send("asr.exit", null, null, 0, 0);
            eventManager.unregisterListener(baiduListener);
            eventManager = null;
        } else if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        } else {
            initListener = null;
        }
    }

    /**
     * Static, so the callback is shared by every instance and by both engine listeners, and can be
     * set before or after init.
     */
    public void setCallback(AsrCallback callback) {
        SpeechRecognizerManager.callback = callback;
    }

    /**
     * 百度识别事件处理
     */
    private static EventListener baiduListener = new EventListener() {
        private int subError;
        private String errorDesc;
        @Override
        public void onEvent(String name, String params, byte[] bytes, int i, int i1) {
            if (params != null) {
                try {
                    JSONObject json = new JSONObject(params);
                    subError = json.optInt("sub_error");
                    errorDesc = json.optString("desc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (name.equals("asr.begin")) {
                if (callback != null)
                    callback.onBegin();
            }

            // 识别临时结果回调
            else if (name.equals("asr.partial")) {
                RecognitionResult result = RecognitionResult.parse(params);
                String[] results = result.getResults();
                // Only the final partial clears the flag, so a stop still reaches the engine and
                // no second start is sent while the session runs; only the final partial reaches
                // the callback, with only the first candidate.
                if (result.isFinalResult()) recognizing = false;
                if (result.isFinalResult()) {
                    if (callback != null)
                        callback.onPartialResult(true, results[0]);
                }
            }

            // 识别结束，结束录音
            else if (name.equals("asr.finish")) {
                // Clears the flag whether or not there is an error; a successful finish reports
                // nothing, as the text already went out with the final partial.
                RecognitionResult result = RecognitionResult.parse(params);
                int err = result.getError();
                recognizing = false;
                if (result.hasError()) {
                    if (callback != null) {
                        // Baidu codes are mapped to the same shared codes the iFlytek listener
                        // uses; e.g. 7001 here and 20007 there both become 400002.
                        if (err == 9001) {
                            callback.onError(300003, "Please check record permission");
                        } else if (err == 7001) {
                            callback.onError(400002, "No voice was detected");
                        } else if (err == 6001) {
                            callback.onError(400003, "Audio input timeout");
                        } else if (err == 8001) {
                            callback.onError(400008, "Recognition engine busy");
                        } else if (4001 <= err && err <= 4004) {
                            callback.onError(400006, "Invalid authorization");
                        } else if (3001 <= err && err <= 3012) {
                            callback.onError(400001, "No valid result.");
                        } else {
                            callback.onError(result.getError(), result.getDesc());
                        }
                    }
                }
            }

            // 识别错误回调
            else if (name.equals("asr.error")) {
                // An error ends the session even when no callback is set; the params are parsed
                // only for a callback.
                recognizing = false;
                if (callback != null) {
                    RecognitionResult result = RecognitionResult.parse(params);
                    callback.onError(result.getError(), result.getDesc());
                }
            }

            // 识别引擎结束
            else if (name.equals("asr.end")) {
                recognizing = false;
                if (callback != null) {
                    callback.onEnd();
                }
            }

            // 音量变化事件
            else if (name.equals("asr.volume")) {
                // parseVolume leaves -1 when the JSON lacks the keys, so the callback can receive
                // -1.
                VolumeInfo volumeInfo = parseVolume(params);
                if (callback != null)
                    callback.onVolumeChanged(volumeInfo.volumePercent);
            }
        }
    };

    /**
     * 科大讯飞识别事件处理
     */
    private static RecognizerListener iflyListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int i, byte[] bytes) {
            // Scales the raw level by 3.333 and truncates; e.g. 30 becomes 99 and 15 becomes 49.
            if (callback != null)
                callback.onVolumeChanged((int) (i * 3.333));
        }

        @Override
        public void onBeginOfSpeech() {
            if (callback != null) {
                // The buffer is emptied only when a callback is set, matching onResult, which
                // appends only then.
                resultBuffer.delete(0, resultBuffer.length());
                callback.onBegin();
            }
        }

        @Override
        public void onEndOfSpeech() {
            // Speech end clears the flag before the last result arrives; onResult clears it again
            // when isLast is true.
            recognizing = false;
            if (callback != null) {
                callback.onEnd();
            }
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            if (callback != null) {
                try {
                    String text = "";
                    JSONTokener tokener = new JSONTokener(recognizerResult.getResultString());
                    JSONObject joResult = new JSONObject(tokener);

                    JSONArray words = joResult.getJSONArray("ws");
                    // The words are appended and the whole text so far is reported once; on the
                    // final result the buffer is then cleared.
                    for (int i = 0; i < words.length(); i++) {
                        // Takes the first candidate of each word; e.g. ws
                        // [{cw:[{w:"Hi"}]},{cw:[{w:","}]}] appends "Hi," with no separator.
                        JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                        text = items.getJSONObject(0).getString("w");
                        resultBuffer.append(text);
                    }
                    callback.onPartialResult(isLast, resultBuffer.toString());
                    if (isLast) {
                        resultBuffer.delete(0, resultBuffer.length());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared on the last result, even when parsing failed, so a bad last result still
                // ends the session; an interim result leaves the session running.
                if (isLast) recognizing = false;
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            if (callback != null) {
                if (speechError != null) {
                    int errorCode = speechError.getErrorCode();
                    // Same shared codes as the Baidu finish mapping: 20016 gives 300003, 20004 or
                    // 20005 give 400001, and others pass through.
                    if (errorCode == 20016) {
                        callback.onError(300003, "Please check record permission");
                    } else if (errorCode == 20007) {
                        callback.onError(400002, "No voice was detected");
                    } else if (errorCode == 20008) {
                        callback.onError(400003, "Audio input timeout");
                    } else if (errorCode == 21005) {
                        callback.onError(400008, "Recognition engine busy");
                    } else if (20004 <= errorCode && errorCode <= 20005) {
                        callback.onError(400001, "No valid result.");
                    } else {
                        callback.onError(speechError.getErrorCode(), speechError.getErrorDescription());
                    }
                }
            }
            // Cleared even without a callback or error object, unlike onResult, which clears only
            // when a callback is set.
            recognizing = false;
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    /**
     * Fields keep their -1 defaults if parsing stops early.
     */
    private static class VolumeInfo {
        private String rawJson;
        private int volumePercent = -1;
        private int volume = -1;
    }

    private static VolumeInfo parseVolume(String jsonString) {
        VolumeInfo volumeInfo = new VolumeInfo();
        volumeInfo.rawJson = jsonString;
        try {
            // getInt throws when a key is missing; volumePercent is read first, so it can be set
            // while volume stays -1.
            JSONObject json = new JSONObject(jsonString);
            volumeInfo.volumePercent = json.getInt("volume-percent");
            volumeInfo.volume = json.getInt("volume");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return volumeInfo;
    }

    public boolean isRecognizing() {
        return recognizing;
    }
}
