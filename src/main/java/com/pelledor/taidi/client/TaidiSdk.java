package com.pelledor.taidi.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelledor.taidi.config.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Client of the language-understanding service at AppConfig.nluUrl: sends one utterance once the
 * main thread has finished its current work (so a screen that sends while it opens has subscribed
 * to the reply by then) and hands the reply JSON to the callback on the request's own thread (its
 * callers wait there and post UI work).
 */
public class TaidiSdk {
    private static TaidiSdk instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String appKey;
    private final String appSecret;

    private TaidiSdk(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    /**
     * Only the first call's keys are kept. Later calls return that same instance whatever keys
     * they pass. The context is not used.
     */
    public static synchronized TaidiSdk init(Context context, String appKey, String appSecret) {
        if (instance == null) {
            instance = new TaidiSdk(appKey, appSecret);
        }
        return instance;
    }

    public void sendMessage(String text, NluCallback callback) {
        String body;
        try {
            body = new JSONObject().put("text", text).put("appKey", appKey).put("appSecret", appSecret)
                    .put("authCode", AppConfig.authCode).put("city", AppConfig.city)
                    .put("latitude", AppConfig.latitude).put("longitude", AppConfig.longitude).toString();
        } catch (JSONException e) {
            // Reported at once on the caller's thread, and no request is sent. JSONObject rejects
            // a NaN or infinite latitude or longitude this way.
            callback.onError(-2, e.getMessage());
            return;
        }
        Request request = new Request.Builder().url(AppConfig.nluUrl)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body)).build();
        // Posting to the main thread delays the send until the main thread's current work is done.
        // The reply still arrives on OkHttp's thread, not the main one.
        mainHandler.post(() -> client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(-1, "网络连接失败，请稍后再试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and the response closed before any callback runs. Any status
                // but 200 goes to onError with that status, e.g. 503.
                String reply = response.body() != null ? response.body().string() : "";
                int code = response.code();
                response.close();
                if (code == 200) {
                    callback.onSuccess(reply);
                } else {
                    callback.onError(code, "语义理解服务出错(" + code + ")");
                }
            }
        }));
    }

    /**
     * Cancelled requests end in onFailure (code -1). The next init builds a new instance with the
     * keys it is given.
     */
    public void release() {
        client.dispatcher().cancelAll();
        instance = null;
    }
}
