/*
 * Runs the voice dialog for picking a contact to call or text, using three VoiceController streams
 * together with the static AppConfig flags it shares with PhoneActivity. loadCandidates fills
 * phoneList, shows it and speaks a prompt. Recognized text heard while the dialog is open in
 * candidate mode goes to ApiClient, and handleResult turns the reply into cancel, deny, a chosen
 * index, or an error count that can end the flow. The chosen index is stored in
 * AppConfig.selectedIndex and highlighted when speech synthesis finishes, or in message mode after
 * the NLU reply. Each subscription and retry timer sits in one CompositeDisposable that
 * unsubscribe clears.
 */
package com.pelledor.smartcarcharger.mvp.phone;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelledor.smartcarcharger.MyApplication;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.base.BasePresenterImpl;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.config.AppConstants;
import com.pelledor.smartcarcharger.model.ApiClient;
import com.pelledor.smartcarcharger.model.VoiceController;
import com.pelledor.smartcarcharger.model.ble.BleController;
import com.pelledor.smartcarcharger.model.bean.Candidates;
import com.pelledor.smartcarcharger.model.bean.CarChargeMain;
import com.pelledor.smartcarcharger.model.bean.MessageBean;
import com.pelledor.smartcarcharger.model.bean.PhoneBean;
import com.pelledor.smartcarcharger.model.bean.SpeechBean;
import com.pelledor.smartcarcharger.util.PermissionUtils;
import com.pelledor.taidi.tts.TtsController;
import com.pelledor.taidi.model.Msg;
import com.pelledor.taidi.service.CallService;
import com.pelledor.taidi.speech.SpeechRecognizerManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class PhonePresenterImpl extends BasePresenterImpl<PhoneContract.PhoneView> implements PhoneContract.PhonePresenter {

    /**
     * Filled only by loadCandidates; spoken indexes are checked against its size.
     */
    private List<PhoneBean> phoneList = new ArrayList<>();
    /**
     * Copied from AppConfig.messageMode in loadCandidates and kept even after handleResult clears
     * the shared flag.
     */
    private boolean isMessageMode = false;
    /**
     * Counts recognition failures in a row; any recognized text sets it back to zero.
     */
    private int retryCount = 0;
    /**
     * clear() disposes everything added so far and leaves the container usable for later
     * additions.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();

    public PhonePresenterImpl(PhoneContract.PhoneView view) {
        super(view);
    }

    @Override
    public void subscribeSpeechEvents() {
        subscriptions.add(VoiceController.getRecognitionStream()
                .subscribe((SpeechBean speechBean) -> {
                    if (speechBean.getType() == 2) {
                        BleController.stopWakeup();
                        view.stopWaveAnimation();
                    } else if (speechBean.getType() == 0) {
                        view.showSpeechText(speechBean.getMsg());
                        // Text is sent for selection only while a dialog is open and candidate
                        // mode is on; the single-recipient message case turns candidate mode off.
                        if (AppConfig.inDialog && AppConfig.candidateMode) {
                            requestCallSelection(speechBean.getMsg());
                        }
                        retryCount = 0;
                    } else if (speechBean.getType() == -1) {
                        view.stopWaveAnimation();
                        view.showToastAsync(speechBean.getMsg());
                        AppConfig.wakeupEnabled = true;
                        BleController.refreshWakeup();
                        // Once the failures reach AppConstants.retryLimit the page exits; until
                        // then the user is prompted again.
                        if (retryCount >= AppConstants.retryLimit) {
                            VoiceController.speakText(MyApplication.getInstance().getString(R.string.exited));
                            view.finishPage();
                        } else {
                            // Failures outside a dialog are shown but not counted and not followed
                            // by a prompt.
                            if (!AppConfig.inDialog) return;
                            retryCount++;
                            speakRouteTip();
                        }
                    }
                }));

        subscriptions.add(VoiceController.getSpeechStream()
                .subscribe((SpeechBean speechBean) -> {
                    if (speechBean.getType() == 0) {
                        if (isMessageMode) {
                            // A TypeToken is needed so Gson can parse the generic Msg<MessageBean>
                            // wrapper.
                            Type type = new TypeToken<Msg<MessageBean>>() {
                            }.getType();
                            Msg<MessageBean> msg = new Gson().fromJson(speechBean.getMsg(), type);
                            MessageBean bean = msg.getData();
                            // The dialog stays open until the reply marks it as ended.
                            AppConfig.inDialog = !msg.isIs_dialog_end();
                            // Blocks the subscriber thread for 1.5 s before the highlight is
                            // requested.
                            Thread.sleep(1500);
                            if (!TextUtils.isEmpty(bean.getContent()) && !TextUtils.isEmpty(bean.getTel())) {
                                // selectedIndex is one-based in message mode, so a value of 2
                                // highlights row 1.
                                view.showSelectedCandidate(AppConfig.selectedIndex - 1, bean.getContent(), bean.getTel());
                            }
                        }
                        // Wakeup is re-enabled only if it is not already active.
                        if (!VoiceController.isWakeupActive()) {
                            AppConfig.wakeupEnabled = true;
                            BleController.refreshWakeup();
                        }
                    } else if (speechBean.getType() == -1) {
                        view.showToastAsync(speechBean.getMsg());
                        if (!VoiceController.isWakeupActive()) {
                            AppConfig.wakeupEnabled = true;
                            BleController.refreshWakeup();
                        }
                        // An error on this stream ends the page after the toast.
                        view.finishPage();
                    }
                }));

        subscriptions.add(VoiceController.getSynthesisStream()
                .subscribe((SpeechBean speechBean) -> {
                    if (speechBean.getType() == 2) {
                        // When synthesis ends, the transcript is cleared; after a denial only the
                        // recognizer is reset.
                        view.showSpeechText("");
                        if (AppConfig.selectDenied) {
                            resetSpeech();
                            return;
                        }
                        if (AppConfig.inDialog) {
                            resetSpeech();
                        }
                        // In call mode a pending selection is highlighted once and then consumed
                        // by setting it back to -1.
                        if (!isMessageMode && AppConfig.selectedIndex != -1) {
                            view.showSelectedCandidate(AppConfig.selectedIndex, "", "");
                            AppConfig.selectedIndex = -1;
                        }
                    } else if (speechBean.getType() == -1) {
                        view.showToastAsync(speechBean.getMsg());
                        if (AppConfig.inDialog) {
                            // Errors up to retryLimit are retried after 200 ms on the main
                            // thread; beyond that the call flow ends.
                            if (AppConfig.selectErrorCount <= AppConstants.retryLimit) {
                                // The timer is kept in subscriptions, so unsubscribe also cancels
                                // a retry that has not fired yet.
                                subscriptions.add(io.reactivex.Observable.timer(200, TimeUnit.MILLISECONDS)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe((Long aLong) -> {
                                            resetSpeech();
                                        }));
                            } else {
                                exitCall();
                            }
                        }
                    }
                }));
    }

    @Override
    public void unsubscribe() {
        subscriptions.clear();
    }

    private void speakRouteTip() {
        Random random = new Random();
        // inDialog is set first so that the end of this prompt's synthesis resets speech for a new
        // answer.
        AppConfig.inDialog = true;
        // nextInt(100) above 50 covers 51 to 99, so the first tip is picked for 49 of the 100
        // values.
        if (random.nextInt(100) > 50) {
            VoiceController.speakText(((Context) view).getString(R.string.route_tips1));
        } else {
            VoiceController.speakText(((Context) view).getString(R.string.route_tips2));
        }
    }

    @Override
    public void requestPermissions() {
        // 运行态动态获取访问通讯录权限
        PermissionUtils.requestPermission((Context) view, Manifest.permission.CALL_PHONE);
        PermissionUtils.requestPermission((Context) view, Manifest.permission.READ_CONTACTS);
        // Each of the three permissions is requested with the screen as its Context.
        PermissionUtils.requestPermission((Context) view, Manifest.permission.SEND_SMS);
    }

    @Override
    public void loadCandidates(Candidates candidates) {
        // Candidate mode is on for every load; the single-recipient message branch turns it off
        // again.
        AppConfig.candidateMode = true;
        // Any type other than "message" is treated as a phone call.
        AppConfig.messageMode = candidates.getType().equals("message");
        isMessageMode = AppConfig.messageMode;
        if (isMessageMode) {
            // message
            if (candidates.getData().getTel() != null && !candidates.getData().getTel().equals("")) {
                // 短信单人
                view.setTitleText(MyApplication.getInstance().getString(R.string.single_call_title));
                // A direct number gives a one-entry list built from the top-level name and number.
                phoneList.add(new PhoneBean(candidates.getData().getName(), candidates.getData().getTel()));
                view.showPhoneList(phoneList);
                speak(MyApplication.getInstance().getString(R.string.will_send_msg) + phoneList.get(0).getName() + "：" + phoneList.get(0).getNumber());
                // Listening goes on for the message content, which reaches the NLU, not
                // selection; selectedIndex is one-based in message mode.
                AppConfig.inDialog = true;
                AppConfig.candidateMode = false;
                AppConfig.selectedIndex = 1;
            } else if (candidates.getData().getCandidates() != null && candidates.getData().getCandidates().size() > 1) {
                // 短信候选人大于1
                for (Candidates.DataBean.CandidatesBean bean : candidates.getData().getCandidates()) {
                    // Each candidate becomes a row in the order it arrives; the prompt below names
                    // the first.
                    phoneList.add(new PhoneBean(bean.getName(), bean.getNum()));
                }
                view.showPhoneList(phoneList);
                speak(MyApplication.getInstance().getString(R.string.confirm_send_msg) + phoneList.get(0).getName() + "：" + phoneList.get(0).getNumber() + MyApplication.getInstance().getString(R.string.are_you_sure));
                AppConfig.inDialog = true;
            } else { // 短信人数为零或1
                // Reached when there is no direct number and at most one candidate, so there is
                // nothing to choose.
                view.finishPage();
            }
        } else {
            // phone 打电话
            if (candidates.getData().getTel() != null && !candidates.getData().getTel().equals("")) {
                // 单独拨打
                view.setTitleText(MyApplication.getInstance().getString(R.string.single_call_title));
                phoneList.add(new PhoneBean(candidates.getData().getName(), candidates.getData().getTel()));
                view.showPhoneList(phoneList);
                speak(MyApplication.getInstance().getString(R.string.will_call));
                AppConfig.inDialog = true;
                // Row 0 is pre-selected, so the synthesis-end handler highlights it after the
                // will_call prompt.
                AppConfig.selectedIndex = 0;
            } else if (candidates.getData().getCandidates() != null && candidates.getData().getCandidates().size() > 1) {
                // 通讯录多人
                for (Candidates.DataBean.CandidatesBean bean : candidates.getData().getCandidates()) {
                    phoneList.add(new PhoneBean(bean.getName(), bean.getNum()));
                }
                view.showPhoneList(phoneList);
                // Same flow as the message list, but with the call confirmation prompt.
                speak(MyApplication.getInstance().getString(R.string.confirm_call) + phoneList.get(0).getName() + "：" + phoneList.get(0).getNumber() + MyApplication.getInstance().getString(R.string.are_you_sure));
                AppConfig.inDialog = true;
            } else {
                // 通讯录没人或者一人
                view.finishPage();
            }
        }
    }

    @Override
    public void speak(String msg) {
        VoiceController.speakText(msg);
    }

    @Override
    public void resetSpeech() {
        // Speaking and listening are both cut off, and the wave is restarted after each one that
        // was active.
        if (TtsController.getInstance().isSpeaking()) {
            TtsController.getInstance().interrupt();
            view.startWaveAnimation();
        }
        if (SpeechRecognizerManager.getInstance().isRecognizing()) {
            SpeechRecognizerManager.getInstance().stopListening();
            view.startWaveAnimation();
        }
        // With a connected device, wakeup is turned off and refreshed over BLE; otherwise only the
        // recognizer is restarted.
        if (AppConfig.connectedDevice != null) {
            AppConfig.wakeupEnabled = false;
            BleController.refreshWakeup();
        } else {
            VoiceController.restartRecognizer();
        }
        view.hideSpeechText();
    }

    @Override
    public void resumeWakeup() {
        // Only the flag is set here; unlike other paths, BleController is not refreshed.
        VoiceController.stopRecognizer();
        AppConfig.wakeupEnabled = true;
    }

    @Override
    public void dialNumber(PhoneBean phoneBean) {
        CallService.getInstance((Context) view).dial(phoneBean.getNumber());
        view.finishPage();
    }

    private void requestCallSelection(String msg) {
        // Only onNext is handled; subscribe, error and complete do nothing.
        ApiClient.getInstance().sendChatMessage(msg, 1, new Observer<CarChargeMain>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
            }

            @Override
            public void onNext(CarChargeMain carChargeMain) {
                handleResult(carChargeMain);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }

            public void handleResult(CarChargeMain carChargeMain) {
                // Wakeup is re-enabled for every reply before it is interpreted.
                AppConfig.wakeupEnabled = true;
                BleController.refreshWakeup();
                if (carChargeMain.getType().equals("dialogue")) { // 让重复答 取消，否定
                    // CANCEL ends the flow, while DENY asks for another choice and clears the
                    // pending selection.
                    if (carChargeMain.getOperation().equals("CANCEL")) {
                        AppConfig.selectDenied = false;
                        AppConfig.selectConfirmed = false;
                        exitCall();
                    } else if (carChargeMain.getOperation().equals("DENY")) {
                        AppConfig.selectDenied = true;
                        AppConfig.selectConfirmed = false;
                        nextCallTip();
                    } else {
                        AppConfig.selectDenied = false;
                        int index = carChargeMain.getData().getIndex();
                        // index equal to size is still accepted: with 3 candidates, 3 selects the
                        // last, -3 the first, and 0, 4 or -4 are rejected.
                        if (index == 0 || Math.abs(index) > phoneList.size()) { // 说的数字超了
                            // An out-of-range number counts as an error, and once the count passes
                            // retryLimit the flow exits.
                            if (AppConfig.selectErrorCount <= AppConstants.retryLimit) {
                                VoiceController.speakText(MyApplication.getInstance().getString(R.string.select_num_error));
                                AppConfig.selectErrorCount++;
                            } else {
                                exitCall();
                            }
                            AppConfig.selectConfirmed = false;
                        } else {
                            // Positive indexes are one-based; negative ones count from the end, so
                            // with 3 candidates -1 gives 2.
                            if (index > 0) {
                                AppConfig.selectedIndex = index - 1;
                            } else {
                                AppConfig.selectedIndex = phoneList.size() + index;
                            }
                            AppConfig.selectConfirmed = true;
                            // In message mode the index becomes one-based again and goes to the
                            // NLU as an ordinal phrase; with index 2, selectedIndex goes 1 to 2.
                            // Both mode flags are cleared so later text is not taken as a
                            // selection.
                            if (isMessageMode) {
                                AppConfig.selectedIndex++;
                                AppConfig.messageMode = false;
                                AppConfig.candidateMode = false;
                                VoiceController.sendToNlu("第" + AppConfig.selectedIndex + "个");
                            } else {
                                // In call mode the highlight of the chosen row waits until
                                // will_call has been spoken.
                                speak(MyApplication.getInstance().getString(R.string.will_call));
                                AppConfig.inDialog = true;
                            }
                        }
                    }
                } else {
                    // Any reply that is not of type "dialogue" counts as a selection error and
                    // repeats the list tip.
                    AppConfig.selectDenied = false;
                    // selectErrorCount is compared with <=, so retryLimit + 1 errors are allowed
                    // before the call flow exits.
                    if (AppConfig.selectErrorCount <= AppConstants.retryLimit) {
                        VoiceController.speakText(MyApplication.getInstance().getString(R.string.call_list_tip));
                        AppConfig.selectErrorCount++;
                    } else {
                        exitCall();
                    }
                }
            }
        });
    }

    private void exitCall() {
        // Speaks the exit message, closes the dialog, resets the error count, re-enables wakeup if
        // it is inactive, and finishes the page.
        VoiceController.speakText(MyApplication.getInstance().getString(R.string.exited));
        AppConfig.inDialog = false;
        AppConfig.selectErrorCount = 0;
        AppConfig.isPhoneActiveNow = true;
        if (!VoiceController.isWakeupActive()) {
            AppConfig.wakeupEnabled = true;
            BleController.refreshWakeup();
        }
        view.finishPage();
    }

    private void nextCallTip() {
        // Prompts for another choice, keeps the dialog open and starts the error count and
        // selection over.
        VoiceController.speakText(MyApplication.getInstance().getString(R.string.nav_next_tip));
        AppConfig.inDialog = true;
        AppConfig.selectErrorCount = 0;
        AppConfig.selectedIndex = -1;
    }

    @Override
    public void resetState() {
        // Clears the shared selection state before the base class does its own reset.
        AppConfig.selectErrorCount = 0;
        AppConfig.selectedIndex = -1;
        AppConfig.candidateMode = false;
        AppConfig.messageMode = false;
        super.resetState();
    }

}
