/*
 * Plays audio files and turns JSON alarm, timer and schedule messages into CallService calls. Each
 * dispatcher parses data with Gson into a Msg wrapping the matching bean, reads its operation and
 * maps it to one CallService method; unknown operations do nothing. Numeric fields arrive as
 * strings and go through Integer.valueOf or Long.valueOf, which throw NumberFormatException on
 * non-numeric text.
 */
package com.pelledor.smartcarcharger.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.media.MediaPlayer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelledor.smartcarcharger.model.bean.AlarmBean;
import com.pelledor.smartcarcharger.model.bean.ScheduleBean;
import com.pelledor.smartcarcharger.model.bean.TimerBean;
import com.pelledor.taidi.model.Msg;
import com.pelledor.taidi.service.CallService;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Description:消息分发器
 */

public class MessageDispatcher {

    /**
     * Returns right after prepareAsync, and the player starts once prepared. On completion the
     * player is released before listener receives it, so the listener must not use that player. If
     * setDataSource throws IOException, listener gets null instead.
     */
    public static void playAudio(String file, MediaPlayer.OnCompletionListener listener){
        try {
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(file);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.release();
                    listener.onCompletion(mediaPlayer);
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            listener.onCompletion(null);
        }
    }

    public static void dispatchAlarmOrTimerMessage(Context context, String data, String type) {
        // Only the exact type "ALARM" selects alarms; any other type, other casing included, is
        // read as a timer message.
        if(type.equals("ALARM")){
            // The anonymous TypeToken subclass keeps the generic type Msg<AlarmBean> so that Gson
            // can build the nested bean.
            Type jsonType = new TypeToken <Msg<AlarmBean>>() {
            }.getType();
            Msg<AlarmBean> msg = new Gson().fromJson(data, jsonType);
            String hour = msg.getData().getHour();
            String minute = msg.getData().getMinute();
            String days = msg.getData().getRepeatDays();
            // A missing or empty repeat list is sent as "every day".
            if(days == null || "".equals(days)) days = "every day";
            String operation = msg.getData().getOperation();
            // operation must be non-null, because switching on a null String throws
            // NullPointerException.
            switch (operation) {
                case "set":
                    CallService.getInstance(context).setAlarm(Integer.valueOf(hour), Integer.valueOf(minute), days);
                    break;
                case "cancel":
                    CallService.getInstance(context).cancelAlarm(Integer.valueOf(hour), Integer.valueOf(minute));
                    break;
                case "show":
                    CallService.getInstance(context).showAlarms();
                    break;
            }
        } else {
            Type jsonType = new TypeToken <Msg<TimerBean>>() {
            }.getType();
            Msg<TimerBean> msg = new Gson().fromJson(data, jsonType);
            if(msg.getData().getOperation().equals("timer")){
                CallService.getInstance(context).startTimer(Integer.valueOf(msg.getData().getLength()));
            }
        }
    }

    public static void dispatchScheduleMessage(Context context, String data) {
        Type jsonType = new TypeToken <Msg<ScheduleBean>>() {
        }.getType();
        Msg<ScheduleBean> msg = new Gson().fromJson(data, jsonType);
        String content = msg.getData().getContent();
        String startTime = msg.getData().getTime_start();
        String endTime = msg.getData().getTime_end();
        String operation = msg.getData().getOperation();

        switch (operation) {
            case "cancel":
                CallService.getInstance(context).cancelSchedule(Long.valueOf(startTime), Long.valueOf(endTime));
                break;
            case "set":
                // If adding the schedule throws ActivityNotFoundException, the schedules starting
                // at startTime are shown instead.
                try {
                    CallService.getInstance(context).addSchedule(content, Long.valueOf(startTime), Long.valueOf(endTime));
                }catch (ActivityNotFoundException e){
                    CallService.getInstance(context).showSchedules(Long.valueOf(startTime));
                }
                break;
            case "show":
                CallService.getInstance(context).showSchedules(Long.valueOf(startTime));
                break;
        }

    }

}
