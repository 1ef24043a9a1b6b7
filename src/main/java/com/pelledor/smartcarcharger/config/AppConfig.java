package com.pelledor.smartcarcharger.config;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import com.pelledor.smartcarcharger.model.bean.AddressInfoBean;
import com.pelledor.taidi.model.STMediaInfo;

/** The app's shared run-time state (one process-wide copy). */
public class AppConfig {
    /** Part of the name a charger must have to be listed by the BLE scan. */
    public static final String DEVICE_NAME_FILTER = "";

    // account: phoneNumber is what requests send
    public static String phoneNumber;
    /**
     * Every field here is static. State lasts as long as the process, is shared by all screens,
     * and is lost when the process ends.
     */
    public static Object userInfo;

    // media: serviceType/currentService/mediaType are "music" or "fm"
    public static String currentService, mediaType, serviceType = "music";
    /**
     * The current media and the current music track are held separately.
     */
    public static STMediaInfo currentMedia, currentMusic;

    // places and navigation; naviType 0 = not loaded yet, else 100 built-in, 101 AMap, 102 Baidu
    public static AddressInfoBean homeAddress, companyAddress;
    /**
     * Both ints start at 0. For naviType that means the setting is not loaded yet.
     */
    public static int naviType, naviStatus;
    public static Object naviInfo, naviRoute;

    // BLE device
    public static String deviceName, deviceAddress;
    /**
     * Both of these fields are BluetoothGatt, despite the second one's name.
     */
    public static BluetoothGatt bluetoothGatt, bleDevice;
    public static BluetoothDevice connectedDevice;
    /**
     * The only boolean here that starts true.
     */
    public static boolean bleEnabled = true;

    // voice dialogue
    public static Dialog activeDialog;
    public static Object externalAudioSource;
    /**
     * All counters start at 0. BasePresenterImpl.resetState clears only errorCount.
     */
    public static int errorCount, intentErrorCount, selectErrorCount, retryCount, dialogueRound;
    /** -1 = nothing selected / pending. */
    public static int selectedIndex = -1, pendingSelection = -1, currentIndex = -1;

    /**
     * Every one of these flags starts false. CandidateAdapter clears highlightPending on select
     * and reset.
     */
    public static boolean alarmService, awaitingConfirmation, awaitingInput, awaitingReply,
            awaitingSelection, backToMain, bleConnected, bleLinkUp, bleWakeActive, bluetoothActivated,
            callFlow, candidateMode, contactSyncing, contentShown, dialogPaused, dialogStopped,
            dialogueLoaded, dialoguePaused, exitPending, globalPaused, highlightPending, inDialog,
            inDialogue, isConfirmPending, isDenied, isMicMuted,
            isMusicPageClosed, isMusicPageOpen, isMusicPausedByUser, isNavigating, isPageActive,
            isPageHidden, isPhoneActiveNow, isSelectPending, isTipPending, isWebShowing, listening, mapMode,
            mapRecordShowing, mediaDisabled, mediaLocked, mediaPaused, mediaResumeForced, messageMode,
            musicPlayerClosed, naviDisabled, naviPending, naviRouteReady, naviRunning, naviStarted,
            naviVoiceMuted, navigating, paused, pausedByUser, pendingExit, pendingResume, phoneFromSpeech,
            phonePageShown, ready, resetRequired, resumeBlocked, selectConfirmed, selectDenied,
            speaking, speechModeActive, speechPageActive, speechStopped, stopped,
            suppressWake, suppressed, voiceDisabled, voiceWakeNeeded, waitingChoice,
            wakeupEnabled, wakeupPending, wakeupRequested, wakeupTipsEnabled, webService;
}
