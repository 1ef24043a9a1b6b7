/*
 * Provides helpers that call the backend and open screens: playing the user's saved music,
 * starting a call for a contact candidate, fetching a page to show in WebActivity, sending SMS,
 * and opening the phone screen. loadMusicCollect and dialCandidate both store their subscription
 * in the same static disposable and dispose it in onComplete. So if both requests overlap, the
 * later onSubscribe replaces the earlier one. Errors and status are shown as toasts on whichever
 * Activity is current.
 */
package com.pelledor.smartcarcharger.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;

import com.pelledor.smartcarcharger.MyApplication;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.config.AppState;
import com.pelledor.smartcarcharger.error.ErrorReporter;
import com.pelledor.smartcarcharger.model.ApiClient;
import com.pelledor.smartcarcharger.model.VoiceController;
import com.pelledor.smartcarcharger.model.manager.ActivityStack;
import com.pelledor.smartcarcharger.model.bean.Candidates;
import com.pelledor.smartcarcharger.model.bean.MusicCollectResultBean;
import com.pelledor.smartcarcharger.model.bean.Result;
import com.pelledor.smartcarcharger.mvp.WebActivity;
import com.pelledor.smartcarcharger.mvp.phone.PhoneActivity;
import com.pelledor.taidi.model.STMediaInfo;
import com.pelledor.taidi.model.STMediaList;
import com.pelledor.taidi.service.STMediaManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class WebAndSmsUtil {
    /**
     * Holds the most recent subscription from either request method. onComplete disposes whatever
     * it holds at that moment.
     */
    private static Disposable disposable;

    /**
     * Requests the favourites for AppConfig.phoneNumber. On result code 1, it maps each entry to
     * an STMediaInfo and starts playback at index 0.
     */
    public static void loadMusicCollect(STMediaManager mediaManager) {
        ApiClient.getInstance().getMusicCollects(AppConfig.phoneNumber, new Observer<MusicCollectResultBean>() {

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(MusicCollectResultBean musicCollectResultBean) {
                handleMusicCollectResult(musicCollectResultBean);
            }

            public void handleMusicCollectResult(MusicCollectResultBean musicCollectResultBean) {
                // Any other result code is ignored without a message.
                if (musicCollectResultBean.getResult_code() == 1) {
                    List<STMediaInfo> list = new ArrayList<>();
                    for (MusicCollectResultBean.DataBean dataBean: musicCollectResultBean.getData()) {
                        list.add(new STMediaInfo(dataBean.getContentId(), dataBean.getContentInfo().getTitle(), dataBean.getContentInfo().getAlbum_image(),
                                dataBean.getContentInfo().getPlay_url(), dataBean.getContentInfo().getAlbum_title()));
                    }
                    STMediaList mediaList = new STMediaList(list);
                    mediaManager.playFromList(mediaList, false, 0);
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToastAtBottom(ActivityStack.getInstance().getCurrentActivity(), e.getMessage());
            }

            @Override
            public void onComplete() {
                if (disposable != null && !disposable.isDisposed())
                    disposable.dispose();
            }
        });
    }

    /**
     * Calls registerDevice. On result code 1, it speaks the call_faild string followed by the
     * candidate's name and sets AppState.callInProgress. Otherwise, it sends "TELEPHONE" to the
     * error listener, if one is set.
     */
    public static void dialCandidate(final Candidates.DataBean candidate) {
        ApiClient.getInstance().registerDevice(new Observer<Result>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(Result result) {
                handleDialResult(result);
            }

            public void handleDialResult(Result result) {
                if (result.getResult_code() == 1) {
                    VoiceController.speakText(MyApplication.getInstance().getString(R.string.call_faild) + candidate.getName());
                    AppState.callInProgress = true;
                } else if (ErrorReporter.getListener() != null)
                    ErrorReporter.getListener().showErrorMsg("TELEPHONE");
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToastAtBottom(ActivityStack.getInstance().getCurrentActivity(), e.getMessage());
            }

            @Override
            public void onComplete() {
                if (disposable != null && !disposable.isDisposed())
                    disposable.dispose();
            }
        });
    }

    /**
     * Fetches the URL with OkHttp and passes the body text to openWebActivity as the selector.
     * OkHttp runs these callbacks off the main thread, so the failure toast is posted to the UI
     * thread.
     */
    public static void fetchAndOpenWeb(final String url, String name) {
        ApiClient.getInstance().requestAsync(url, name, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                RxUtils.runOnUIThread(() -> ToastUtils.showToastAtBottom(ActivityStack.getInstance().getCurrentActivity(), "很抱歉，打开网页出错了"));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-successful response opens nothing and shows no message. The response
                    // is closed in either case.
                    if (response.isSuccessful()) {
                        openWebActivity(MyApplication.getInstance(), url, response.body().string());
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                response.close();
            }
        });
    }

    /**
     * Registers a one-shot receiver for the sent broadcast, then sends the message split into
     * parts. All parts share the same PendingIntent.
     */
    public static void sendSms(String msg, String phoneNumber) {
        String SENT_SMS_ACTION = "SENT_SMS_ACTION";
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        PendingIntent sentPI = PendingIntent.getBroadcast(MyApplication.getInstance(), 0, sentIntent, 0);
        //注册短信发送广播接收者
        MyApplication.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any result other than RESULT_OK shows a failure toast, or a SIM message when
                // ContactUtil reports the SIM is not ready.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        ToastUtils.showToastAtBottom(ActivityStack.getInstance().getCurrentActivity(), MyApplication.getInstance().getString(R.string.msg_send_success));
                        break;
                    default:
                        if (ContactUtil.isSimReady(MyApplication.getInstance()))
                            ToastUtils.showToastAtBottom(ActivityStack.getInstance().getCurrentActivity(), MyApplication.getInstance().getString(R.string.msg_send_faild));
                        else
                            ToastUtils.showToastAtBottom(ActivityStack.getInstance().getCurrentActivity(), MyApplication.getInstance().getString(R.string.msg_sim));
                        break;
                }
                //卸载广播接收者
                MyApplication.getInstance().unregisterReceiver(this);
            }
        }, new IntentFilter(SENT_SMS_ACTION));
        SmsManager smsManager = SmsManager.getDefault();
        ArrayList<String> texts = smsManager.divideMessage(msg);
        for (String text : texts) //逐条发送拆分后的短信
            smsManager.sendTextMessage(phoneNumber, null, text, sentPI, null);
    }

    /**
     * The URL goes under "WEB" and the selector under "keyword"; FLAG_ACTIVITY_NEW_TASK lets a
     * non-Activity context start it.
     */
    public static void openWebActivity(Context context, String url, String selector) {
        Intent intent = new Intent(context, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("WEB", url);
        bundle.putString("keyword", selector);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Puts the message under "PHONE" and sets AppState.phoneActivityOpened before starting.
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context launch the screen.
     */
    public static void openPhoneActivity(Context context, String msg) {
        Intent intent = new Intent(context, PhoneActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("PHONE", msg);
        AppState.phoneActivityOpened = true;
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
