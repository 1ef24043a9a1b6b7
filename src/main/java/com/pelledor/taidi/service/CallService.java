/*
 * Carries out device actions through one shared instance: placing calls and sending SMS, changing
 * media volume, ringer mode and screen brightness, launching installed apps by their label, and
 * handing alarm, timer and calendar requests to system activities as intents. Outcomes go back
 * through the CandidateCallback given to setCallback, as onSuccess, as onError with a numeric
 * code, or as a candidate list when a request names several contacts. Most methods use the Context
 * held in a static field that every getInstance call replaces, so getInstance must run first. dial
 * and sendSms check their permission before acting and report a missing one as an error.
 */
package com.pelledor.taidi.service;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.AlarmClock;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.pelledor.taidi.config.AppConfig;
import com.pelledor.taidi.util.PermissionUtils;
import com.pelledor.taidi.model.STCall;
import com.pelledor.taidi.model.STSms;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

public class CallService {
    private AudioManager audioManager;
    /**
     * Static and overwritten on every getInstance call, even when the instance already exists, so
     * the Context from the latest caller is the one every instance method uses.
     */
    private static Context context;
    /**
     * Null until setCallback runs; every report is guarded by a null check, so without a callback
     * all results and errors are dropped.
     */
    private CandidateCallback listener;
    private static String TAG = "STSystemManager";
    private static CallService instance;
    /**
     * Filled by refreshInstalledApps the first time findAppPackage needs it and not reloaded
     * afterwards, so apps installed later are not seen until release lets a fresh instance start
     * with an empty cache.
     */
    private List<ApplicationInfo> myAppInfo;
    private PackageManager mPkManager;

    /**
     * Double-checked creation under the class lock. The context assignment sits outside the lock
     * and runs on every call.
     */
    public static CallService getInstance(Context c) {
        context = c;
        if (instance == null) {
            synchronized (CallService.class) {
                if (instance == null) {
                    instance = new CallService();
                }
            }
        }
        return instance;
    }

    /**
     * Three outcomes in priority order: a non-null candidate list goes to onCallCandidates even if
     * a number is also set; otherwise an empty or null number reports 600002; otherwise the number
     * is dialed.
     */
    public void call(STCall stCall) {
        if (stCall.getCall_list() != null) {
            if (listener != null) {
                listener.onCallCandidates(stCall.getCall_list());
            }
        } else if ("".equals(stCall.getTel()) || stCall.getTel() == null) {
            if (listener != null) {
                listener.onError(600002, "no match contacts");
            }
        } else dial(stCall.getTel());

    }

    /**
     * Without CALL_PHONE nothing is started and 300005 is reported.
     */
    public void dial(String tel) {
        if (!PermissionUtils.hasPermission(context, android.Manifest.permission.CALL_PHONE)) {
            if (listener != null) {
                listener.onError(300005, "Please check CALL_PHONE permission");
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
        // ACTION_CALL places the call directly instead of opening the dialer. NEW_TASK is needed
        // because the stored Context need not be an Activity, and starting an activity from a
        // non-Activity context requires it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        //多卡选择
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && hasPhoneAccount()
                && getPhoneAccounts() != null) {
            // When getSimCount reports one SIM, or only one call-capable account exists (one SIM
            // in either slot), the call is placed on the first call-capable account. The other
            // branch picks an index from the subscription list.
            if (getSimCount(context) == 1 || getPhoneAccounts().size() == 1) {
                intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, getPhoneAccounts().get(0));
            } else {
                // getSubscriptions adds one entry per slot counted by getSimCount, with null for a
                // slot that has no active subscription.
                List<SubscriptionInfo> subscriptions = getSubscriptions(context);
                int index = 0;
                // The loop body reads only slots 0 and 1: index stays 0 whenever slot 0 holds a
                // subscription, and becomes 1 only when slot 0 is null and slot 1 is not. For an
                // empty list the loop does not run and index stays 0.
                for (int i = 0; i < subscriptions.size(); i++) {
                    if (subscriptions.get(0) != null) {
                        index = 0;
                    } else if (subscriptions.get(1) != null) {
                        index = 1;
                    }
                }
                // The slot position chosen above is used as a position in the call-capable account
                // list.
                intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, getPhoneAccounts().get(index));
            }
        }
        context.startActivity(intent);
    }

    /**
     * Unlike call, the permission is checked before the candidate list, so a missing SEND_SMS
     * reports 300004 even when candidates exist. An empty or null number reports 600001, the same
     * code used below for send failures.
     */
    public void sendSms(STSms stSms) {
        if (!PermissionUtils.hasPermission(context, android.Manifest.permission.SEND_SMS)) {
            if (listener != null) {
                listener.onError(300004, "Please check SEND_SMS permission");
            }
            return;
        }
        if (stSms.getSms_list() != null) {
            if (listener != null) {
                listener.onSmsCandidates(stSms.getSms_list());
            }
        } else if ("".equals(stSms.getTel()) || stSms.getTel() == null) {
            if (listener != null) {
                listener.onError(600001, "no match contacts");
            }
        } else {
            sendTextMessage(stSms.getTel(), stSms.getContent());
        }
    }

    public void sendTextMessage(String phoneNumber, String text) {
        // The custom action string links the PendingIntent to the receiver filter registered
        // below; both must use the same text.
        Intent sentIntent = new Intent("SENT_SMS_ACTION");
        PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
                sentIntent, 0);
        // The receiver is registered before any part is sent, so the sent broadcast cannot arrive
        // while nothing is listening.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // RESULT_OK maps to onSuccess and the three listed radio errors all map to 600001;
                // any other result code reports nothing but still reaches the unregister call.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        if (listener != null) {
                            listener.onSuccess();
                        }
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        if (listener != null) {
                            listener.onError(600001,"send message failed");
                        }
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        if (listener != null) {
                            listener.onError(600001,"send message failed");
                        }
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        if (listener != null) {
                            listener.onError(600001,"send message failed");
                        }
                        break;
                }
                // Unregistering inside onReceive makes this anonymous receiver handle exactly one
                // broadcast.
                context.unregisterReceiver(this);
            }
        }, new IntentFilter("SENT_SMS_ACTION"));

        SmsManager smsManager = SmsManager.getDefault();

        // divideMessage splits text too long for a single SMS into parts; a short text gives a
        // list with one part.
        List<String> divideContents = smsManager.divideMessage(text);
        for (String sms : divideContents) {
            // Every part uses the same sentPI; the receiver unregisters after the first result.
            smsManager.sendTextMessage(phoneNumber, null, sms, sentPI, null);
        }
    }

    /**
     * Replaces any earlier callback; passing null silences every later report.
     */
    public void setCallback(CandidateCallback listener) {
        this.listener = listener;
    }

    /**
     * Only the six listed words have an effect; any other string does nothing, and a null type
     * throws NullPointerException at the string switch.
     */
    public void setVolume(String type) {
        switch (type) {
            case "up":
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                break;
            case "down":
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                break;
            // off and on change the ringer mode, not the music stream: off means vibrate, not
            // silent.
            case "off":
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                break;
            case "on":
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                break;
            case "max":
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_SHOW_UI);
                break;
            case "min":
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // Ten percent of the stream maximum, truncated by the cast: a maximum of 15 gives
                // 1.5, so volume 1; any maximum below 10 gives 0.
                double min = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.1;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) min, AudioManager.FLAG_SHOW_UI);
                break;
        }
    }

    /**
     * From API 23 writing system settings needs a user grant. Without it, the settings page for
     * this package opens and the requested change is dropped, so it has to be asked for again once
     * granted.
     */
    public void setBrightness(String brightness) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.System.canWrite(context)) {
                Uri packageURI = Uri.parse("package:" + context.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, packageURI);
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                changeBrightness(brightness);
            }
        } else {
            changeBrightness(brightness);
        }
    }

    private void changeBrightness(String brightness) {
        int maxBrightness = 255;   //系统屏幕最大亮度
        // Falls back to 100 when the brightness setting cannot be read.
        int currentLight = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        switch (brightness) {
            case "up":
                // Forces manual mode so the fixed level written below takes effect instead of
                // automatic adjustment.
                Settings.System.putInt(context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                // Steps of 35 on the 0 to 255 scale: from 240, up gives 275, which is clamped to
                // 255 with a toast.
                currentLight += 35;
                if (currentLight > maxBrightness) {
                    currentLight = maxBrightness;
                    Toast.makeText(context, "Brightness max", Toast.LENGTH_SHORT).show();
                }
                Settings.System.putInt(context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, currentLight);
                break;

            case "down":
                Settings.System.putInt(context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                // From 20, down gives -15, which is clamped to 0 with a toast. Any word other than
                // up or down changes nothing.
                currentLight -= 35;
                if (currentLight < 0) {
                    currentLight = 0;
                    Toast.makeText(context, "Brightness minnum", Toast.LENGTH_SHORT).show();
                }
                Settings.System.putInt(context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, currentLight);
                break;

        }
    }

    /**
     * Flag 0 asks for every installed application, including ones with no launcher entry; the
     * PackageManager is fetched only if not already held.
     */
    private void refreshInstalledApps() {
        if (mPkManager == null)
            mPkManager = context.getPackageManager();
        myAppInfo = mPkManager
                .getInstalledApplications(0);
        Log.d(TAG, "ApplicationInfo updated");
    }

    /**
     * Compares each lowercased app label with a pattern built from the lowercased name. The first
     * label the pattern matches in full is chosen, and any later label equal to the name replaces
     * it, so the last exact match wins. Returns null when no label matches.
     */
    private String findAppPackage(String appName) {
        String regEx = appName.toLowerCase();
        StringBuilder regexBuilder = new StringBuilder();
        if (regEx != null) {
            for (char c : regEx.toCharArray()) {
                regexBuilder.append(c);
            }
        }

        // The text is compiled as a regular expression, so a dot acts as a wildcard: a name "a.b"
        // also matches the label "axb".
        Pattern p = Pattern.compile(regexBuilder.toString());
        // Loads the application list only when no list or no PackageManager is held yet.
        if (myAppInfo == null || mPkManager == null) {
            refreshInstalledApps();
        }

        boolean matched = false;
        String packageName = null;
        for (ApplicationInfo info : myAppInfo) {
            Log.e("info", mPkManager
                    .getApplicationLabel(info).toString() + "pa:" + p.pattern());
            if (!matched && p.matcher(mPkManager
                    .getApplicationLabel(info).toString().toLowerCase()).matches()) {
                packageName = info.packageName;
                matched = true;
            }
            if (matched && mPkManager
                    .getApplicationLabel(info).toString().toLowerCase().equals(appName.toLowerCase())) {
                packageName = info.packageName;
            }
        }

        return packageName;
    }

    /**
     * findAppPackage runs twice, and each run scans every installed label. When no package
     * matches, or the package has no launch intent, 300007 is reported. When the launch intent
     * resolves to no activity, that is only logged and no callback fires.
     */
    public void launchApp(String appName) {
        if (appName == null || "".equals(appName)) {
            Log.e(TAG, "keyword is null");
        }
        if (mPkManager == null)
            mPkManager = context.getPackageManager();
        if (findAppPackage(appName) != null) {
            String packageName = findAppPackage(appName);

            Intent launchIntent = mPkManager.getLaunchIntentForPackage(
                    packageName);
            if (launchIntent != null) {
                // MATCH_DEFAULT_ONLY limits the check to activities that accept an implicit start,
                // so startActivity below has a target.
                List<ResolveInfo> activities = context.getPackageManager()
                        .queryIntentActivities(launchIntent,
                                PackageManager.MATCH_DEFAULT_ONLY);
                if (!activities.isEmpty()) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launchIntent);
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    Log.e(TAG, "No matching app" + launchIntent.toString());
                }
            } else {
                if (listener != null) {
                    listener.onError(300007, "该应用未安装");
                }
            }
        } else {
            if (listener != null) {
                listener.onError(300007, "该应用未安装");
            }
        }
    }

    /**
     * Each call also sets AppConfig.singlePhoneAccount as a side effect: true only when exactly one
     * call-capable account exists, false for zero or several. Without READ_PHONE_STATE or below
     * API 23 the flag is left untouched and the result is false.
     */
    private boolean hasPhoneAccount() {
        boolean hasAccount = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null && PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                List<PhoneAccountHandle> phoneAccountHandleList = telecomManager.getCallCapablePhoneAccounts();
                if (phoneAccountHandleList.size() == 1) {
                    AppConfig.singlePhoneAccount = true;
                } else {
                    AppConfig.singlePhoneAccount = false;
                }
                if (phoneAccountHandleList.size() >= 1) {
                    hasAccount = true;
                } else {
                    hasAccount = false;
                }
            }
        }
        return hasAccount;
    }

    /**
     * Returns null below API 23 or without READ_PHONE_STATE; otherwise the system is asked again
     * on each call, so dial gets a fresh list at each use.
     */
    private List<PhoneAccountHandle> getPhoneAccounts() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TelecomManager systemService = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (systemService != null && PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                return systemService.getCallCapablePhoneAccounts();
            } else return null;
        }
        return null;
    }

    /**
     * Adds entries for slot indexes 0 up to getSimCount minus one, calling getSimCount again on
     * every pass. The result is null when READ_PHONE_STATE is missing and at least one slot is
     * counted. It is an empty list below API 22 or when getSimCount gives 0 or -1.
     */
    public static List<SubscriptionInfo> getSubscriptions(Context context) {
        List<SubscriptionInfo> mSubscriptionInfo = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 22) {
            SubscriptionManager mSubscriptionManager = SubscriptionManager.from(context);
            for (int simId = 0; simId < getSimCount(context); simId++) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return null;
                }
                SubscriptionInfo mSubscriptionInf = mSubscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(simId); // 获取订阅信息
                mSubscriptionInfo.add(mSubscriptionInf);
            }
        }
        return mSubscriptionInfo;
    }


    /**
     * Calls getSimCount on TelephonyManager by reflection and returns -1 when the lookup or the
     * call fails. dial compares the result with 1, so when it is -1 the choice rests on the
     * account count.
     */
    public static int getSimCount(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Class<?> clz = tm.getClass();
        try {
            Method method = clz.getMethod("getSimCount");
            method.setAccessible(true);

            return (int) method.invoke(tm);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * An hour outside 0 to 23 or minutes outside 0 to 59 is left out of the intent rather than
     * rejected. Below API 19 neither vibrate nor repeat days are set, and repeat is not read.
     */
    public void setAlarm(int hour, int minutes, String repeat) {
        Intent setAlarm = new Intent(android.provider.AlarmClock.ACTION_SET_ALARM);
        if (Build.VERSION.SDK_INT >= 19)
            setAlarm.putExtra(AlarmClock.EXTRA_VIBRATE, true);
        if (hour >= 0 && hour < 24)
            setAlarm.putExtra(AlarmClock.EXTRA_HOUR, hour);
        if (minutes >= 0 && minutes < 60)
            setAlarm.putExtra(AlarmClock.EXTRA_MINUTES, minutes);
        if (Build.VERSION.SDK_INT >= 19)
            switch (repeat) {
                case "every day":
                    setAlarm.putExtra(AlarmClock.EXTRA_DAYS,
                            new ArrayList<Integer>() {
                                {
                                    add(Calendar.SUNDAY);
                                    add(Calendar.MONDAY);
                                    add(Calendar.TUESDAY);
                                    add(Calendar.WEDNESDAY);
                                    add(Calendar.THURSDAY);
                                    add(Calendar.FRIDAY);
                                    add(Calendar.SATURDAY);
                                }
                            });
                    break;
                case "every weekend":
                    setAlarm.putExtra(AlarmClock.EXTRA_DAYS,
                            new ArrayList<Integer>() {
                                {
                                    add(Calendar.SUNDAY);
                                    add(Calendar.SATURDAY);
                                }
                            });
                    break;
                default:
                    if (repeat.startsWith("every")) {
                        // substring(6) skips "every" and the space after it: "every monday" gives
                        // "monday", which dayOfWeek turns into Calendar.MONDAY. An unknown day
                        // gives -1 and adds no repeat days.
                        final int dayOfWeek = dayOfWeek(repeat.substring(6));
                        if (dayOfWeek != -1)
                            setAlarm.putExtra(AlarmClock.EXTRA_DAYS,
                                    new ArrayList<Integer>() {
                                        {
                                            add(dayOfWeek);
                                        }
                                    });
                    }
            }
        context.startActivity(setAlarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * ACTION_DISMISS_ALARM exists from API 23; earlier versions only get the alarm list. Time
     * search mode lets the clock app pick the alarm by the hour and minutes given.
     */
    public void cancelAlarm(int hour, int minutes) {
        if (Build.VERSION.SDK_INT >= 23) {
            Intent dismissSpecificalarm = new Intent(android.provider.AlarmClock.ACTION_DISMISS_ALARM);
            dismissSpecificalarm.putExtra(AlarmClock.EXTRA_ALARM_SEARCH_MODE, AlarmClock.ALARM_SEARCH_MODE_TIME);
            if (hour >= 0 && hour < 24)
                dismissSpecificalarm.putExtra(AlarmClock.EXTRA_HOUR, hour);
            if (minutes >= 0 && minutes < 60)
                dismissSpecificalarm.putExtra(AlarmClock.EXTRA_MINUTES, minutes);
            context.startActivity(dismissSpecificalarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            showAlarms();
        }
    }

    /**
     * EXTRA_LENGTH is in seconds, so a length of 90 asks for a 90-second timer. ACTION_SET_TIMER
     * exists from API 19; below that, the clock app opens with no length given.
     */
    public void startTimer(int length) {
        if (Build.VERSION.SDK_INT >= 19) {
            Intent intent = new Intent(AlarmClock.ACTION_SET_TIMER);
            intent.putExtra(AlarmClock.EXTRA_LENGTH, length);
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            openAlarmApp();
        }
    }

    public void showAlarms() {
        if (Build.VERSION.SDK_INT >= 19) {
            Intent setAlarm = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
            context.startActivity(setAlarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            openAlarmApp();
        }
    }

    /**
     * ACTION_SET_ALARM with no extras gives the clock app no time, so nothing is prefilled.
     */
    private void openAlarmApp() {
        Intent setAlarm = new Intent(AlarmClock.ACTION_SET_ALARM);
        context.startActivity(setAlarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Maps a full English day name in any case to its Calendar constant, from SUNDAY (1) to
     * SATURDAY (7); any other text gives -1.
     */
    private static int dayOfWeek(String day) {
        switch (day.toLowerCase()) {
            case "sunday":
                return Calendar.SUNDAY;
            case "monday":
                return Calendar.MONDAY;
            case "tuesday":
                return Calendar.TUESDAY;
            case "wednesday":
                return Calendar.WEDNESDAY;
            case "thursday":
                return Calendar.THURSDAY;
            case "friday":
                return Calendar.FRIDAY;
            case "saturday":
                return Calendar.SATURDAY;
        }
        return -1;
    }

    /**
     * Opens the calendar insert screen with prefilled extras. A begin time not in the future marks
     * the event all-day with no begin extra; an end time not in the future is left out. Only an
     * empty title is omitted, so a null title is still put as an extra.
     */
    public void addSchedule(String title, long beginTime, long endTime) {
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setData(CalendarContract.Events.CONTENT_URI);//事件
        if (!"".equals(title)) {
            intent.putExtra(CalendarContract.Events.TITLE, title);
        }
        long now = System.currentTimeMillis();
        if (beginTime > now) {
            //设置事件的起始时间
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime);
        } else {
            intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);
        }
        if (endTime > now) {
            //设置事件的结束时间
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime);
        }
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * A negative begin time means now; the time URI opens the calendar app at that moment in
     * milliseconds.
     */
    public void showSchedules(long beginTime) {
        if (beginTime < 0) {
            beginTime = System.currentTimeMillis();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("content://com.android.calendar/time/" + beginTime);
        intent.setData(uri);
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Deletes nothing: it opens the first matching event in the calendar app, or the calendar view
     * at beginTime when no event is found. A negative beginTime gets no lookup and shows the
     * current time.
     */
    public void cancelSchedule(long beginTime, long enTime) {
        String eventId = findEventId(beginTime, enTime);
        if (eventId == null || "".equals(eventId)) {
            showSchedules(beginTime);
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.withAppendedPath(CalendarContract.Events.CONTENT_URI, eventId);
            i.setData(uri);
            context.startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    private String findEventId(long beginTime, long enTime) {
        // A negative begin, or an end that is not after the begin, finds nothing, and cancelSchedule
        // then opens the calendar view instead.
        if (beginTime < 0 || (enTime > 0 && beginTime >= enTime)) {
            return null;
        }
        String eventId = null;

        if (PermissionUtils.hasPermission(context, Manifest.permission.READ_CALENDAR)) {
            String whereClause;
            // A negative end stands for the 24-hour span after beginTime: with a begin of 1000,
            // events must end by 1000 + 86,400,000 = 86,401,000. The product fits in an int before
            // it is added to the long.
            if (enTime < 0) {
                //精确到那一天
                whereClause = "dtstart >= " + beginTime + " and dtend <= " + (beginTime + 24 * 60 * 60 * 1000);
            } else {
                whereClause = "dtstart >= " + beginTime + " and dtend <= " + enTime;
            }
            ContentResolver contentResolver = context.getContentResolver();
            // Asks only for the _ID column and keeps the first row; when several events fit the
            // range, the provider's default order decides which one is used.
            Cursor cursor = contentResolver.query(CalendarContract.Events.CONTENT_URI,
                    new String[]{CalendarContract.Events._ID},
                    whereClause,
                    null, null);
            // The cursor is closed on both the found and the not-found paths.
            if (cursor != null && cursor.moveToFirst()) {
                eventId = cursor.getString(0);
                cursor.close();
                return eventId;
            } else {
                Log.e("未查找到日程", whereClause);
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
        } else {
            // A missing READ_CALENDAR is reported as 300007, the same code launchApp uses for an
            // app that is not installed; cancelSchedule then falls back to showing the calendar.
            if (listener != null) {
                listener.onError(300007, "Please check READ_CALENDAR permission");
            }
            return null;
        }
    }

    /**
     * Clears the shared instance and the callback, so the next getInstance builds a new object. A
     * caller still holding the old reference keeps a working object with no listener, and the
     * static context is kept.
     */
    public void release() {
        instance = null;
        listener = null;
    }
}
