/*
 * Routes a voice-intent JSON message to the media, navigation and phone services, choosing the
 * branch by its "type" field and, for some types, by "operation" or a field inside "data". Most
 * branches use Gson to read the whole message into Msg<T> for that type's data bean, then pass the
 * data on to a LocationNaviManager, CallService or STMediaManager singleton. The music and FM
 * branches pass the raw JSON string to STMediaManager, which parses it again and builds its own
 * playlist. The context from the latest handleCommand call is kept in a field and handed to each
 * singleton. A type or operation that matches no branch does nothing.
 */
package com.pelledor.taidi.service;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelledor.taidi.model.FMBean;
import com.pelledor.taidi.model.Msg;
import com.pelledor.taidi.model.MusicBean;
import com.pelledor.taidi.model.STAlarm;
import com.pelledor.taidi.model.STCall;
import com.pelledor.taidi.model.STNavigation;
import com.pelledor.taidi.model.STPosition;
import com.pelledor.taidi.model.STSchedule;
import com.pelledor.taidi.model.STSms;
import com.pelledor.taidi.model.STTraffic;
import com.pelledor.taidi.model.SettingBean;
import com.pelledor.taidi.model.WebBean;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class NluServiceManager {
    private static NluServiceManager instance = null;
    private static String TAG = "STNluServiceManager";

    private static final String NETWORK_FAILURE_REPLY = "哎呀，很抱歉，我的网络好像出了点问题";
    private static final String INTERNAL_FAILURE_REPLY = "很抱歉，我好像短路了一下";

    /**
     * Set at the start of each handleCommand call, before parsing, so even a message that fails to
     * parse replaces it. It is null after release.
     */
    private Context context;

    /**
     * Creates the shared instance lazily. The second null check inside the lock stops two threads
     * that both passed the first check from each creating one.
     */
    public static NluServiceManager getInstance() {
        if (instance == null) {
            synchronized (NluServiceManager.class) {
                if (instance == null) {
                    instance = new NluServiceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Throws JSONException only when json is not a JSON object. Every comparison below is called
     * on a non-null value from optString, so a missing key gives "" and falls through to no action
     * rather than throwing.
     */
    public void handleCommand(Context ctx, String json) throws JSONException {
        context = ctx;
        JSONObject jsonobj = new JSONObject(json);
        String type = jsonobj.optString("type");

        String operation = jsonobj.optString("operation");

        if(type.equals("music")) {
            Log.i(TAG, "music");
            Type jsonType = new TypeToken<Msg<MusicBean>>() {
            }.getType();
            Gson gson = new Gson();
            Msg<MusicBean> userMsg = gson.fromJson(json, jsonType);
            userMsg.getData().getSong_list();

            // The raw string is passed on; STMediaManager parses it again, stops the current track
            // and starts the first song of the new list.
            STMediaManager.getInstance(context).loadPlaylist(json);
        } else if(type.equals("map")) {
            Log.i(TAG, "map");
            // A missing operation reads as "", so none of the three map branches runs.
            if(operation.equals("ROUTE")) {
                Type jsonType = new TypeToken<Msg<STNavigation>>() {
                }.getType();
                Gson gson = new Gson();
                Msg<STNavigation> userMsg = gson.fromJson(json, jsonType);
                LocationNaviManager.getInstance(context).navigate(userMsg.getData());
            } else if(operation.equals("TRAFFIC_CONDITION")) {
                Type jsonType = new TypeToken<Msg<STTraffic>>() {
                }.getType();
                Gson gson = new Gson();
                Msg<STTraffic> userMsg = gson.fromJson(json, jsonType);
                LocationNaviManager.getInstance(context).queryTraffic(userMsg.getData());
            } else if(operation.equals("POSITION")) {
                Type jsonType = new TypeToken<Msg<STPosition>>() {
                }.getType();
                Gson gson = new Gson();
                Msg<STPosition> userMsg = gson.fromJson(json, jsonType);
                STPosition position = userMsg.getData();
                // An empty POI means "where am I" and locates the current position. Any other
                // value searches that POI in the given city. Because "".equals(null) is false, a
                // null POI also goes to searchPoi.
                if("".equals(position.getPoi())) {
                    LocationNaviManager.getInstance(context).locateCurrent();
                } else {
                    LocationNaviManager.getInstance(context).searchPoi(position.getPoi(), position.getCity());
                }
            }
        } else if(type.equals("call")) {
            Log.i(TAG, "call");
            Type jsonType = new TypeToken<Msg<STCall>>() {
            }.getType();
            Gson gson = new Gson();
            Msg<STCall> userMsg = gson.fromJson(json, jsonType);
            CallService.getInstance(context).call(userMsg.getData());
        } else if(type.equals("message")) {
            Log.i(TAG, "message");
            Type jsonType = new TypeToken<Msg<STSms>>() {
            }.getType();
            Gson gson = new Gson();
            Msg<STSms> userMsg = gson.fromJson(json, jsonType);
            CallService.getInstance(context).sendSms(userMsg.getData());
        } else if(type.equals("FM")) {
            Log.i(TAG, "FM");
            Type jsonType = new TypeToken<Msg<FMBean>>() {
            }.getType();
            Gson gson = new Gson();
            Msg<FMBean> userMsg = gson.fromJson(json, jsonType);

            STMediaManager.getInstance(context).loadPlaylist(json);
        } else if(type.equals("dialogue")) {
            Log.i(TAG, "dialogue");

            // Playback controls. An operation not listed here, including "", is ignored.
            switch (operation) {
                case "GLOBAL_OPTION_PRE":
                    STMediaManager.getInstance(context).playPrevious();
                    break;
                case "GLOBAL_OPTION_NEXT":
                    STMediaManager.getInstance(context).playNext();
                    break;
                case "GLOBAL_OPTION_STOP":
                    // The flag is set before stopping because resumePlayback returns early while
                    // it is true, so no track starts again on its own until CONTINUE or a newly
                    // chosen track clears it.
                    STMediaManager.userStopped = true;
                    STMediaManager.getInstance(context).stopPlayback();
                    break;
                case "GLOBAL_OPTION_PAUSE":
                    STMediaManager.userStopped = true;
                    STMediaManager.getInstance(context).pausePlayback();
                    break;
                case "GLOBAL_OPTION_REPEAT":
                    STMediaManager.getInstance(context).restartPlayback();
                    break;
                case "GLOBAL_OPTION_CONTINUE":
                    // The flag is cleared first; otherwise resumePlayback would return without
                    // starting playback.
                    STMediaManager.userStopped = false;
                    STMediaManager.getInstance(context).resumePlayback();
                    break;
            }
        } else if(type.equals("web")) {
            Log.i(TAG, "web");
            Type jsonType = new TypeToken<Msg<WebBean>>() {
            }.getType();
            Gson gson = new Gson();
            Msg<WebBean> userMsg = gson.fromJson(json, jsonType);
        } else if(type.equals("settings")) {
            Log.i(TAG, "settings");
            Type jsonType = new TypeToken<Msg<SettingBean>>() {
            }.getType();
            Gson gson = new Gson();
            Msg<SettingBean> userMsg = gson.fromJson(json, jsonType);

            String option = userMsg.getData().getOption();
            String value = userMsg.getData().getValue();

            // The option must be non-null, since a switch on a null String throws
            // NullPointerException. Options other than volume and brightness are ignored, and the
            // value string is passed on unparsed.
            switch (option) {
                case "volume":
                    CallService.getInstance(context).setVolume(value);
                    break;
                case "brightness":
                    CallService.getInstance(context).setBrightness(value);
                    break;
            }
        } else if(type.equals("nearBy")) {
            Type jsonType = new TypeToken<Msg<STPosition>>() {
            }.getType();
            Gson gson = new Gson();
            Msg<STPosition> userMsg = gson.fromJson(json, jsonType);
            STPosition position = userMsg.getData();
            // Searches the spoken POI in the configured AppConfig.city; any city given in the data
            // is not used by this branch.
            LocationNaviManager.getInstance(context).searchPoiList(position.getPoi(), com.pelledor.taidi.config.AppConfig.city);
        } else if(type.equals("restaurant")) {
            Type jsonType = new TypeToken<Msg<STPosition>>() {
            }.getType();
            Gson gson = new Gson();
            Msg<STPosition> userMsg = gson.fromJson(json, jsonType);
            STPosition position = userMsg.getData();
            // Empty fields fall back to defaults. For example, keyword "" and city "" search the
            // fixed default keyword in AppConfig.city, while keyword "pizza" with city "" searches
            // "pizza" in AppConfig.city.
            LocationNaviManager.getInstance(context).searchPoiList("".equals(position.getKeyword()) ? "餐馆" : position.getKeyword(),
                    "".equals(position.getCity()) ? com.pelledor.taidi.config.AppConfig.city : position.getCity());
        } else if(type.equals("launch")) {
            // The data object is read with org.json instead of Gson. optJSONObject returns null
            // when "data" is absent, so the message must carry it.
            JSONObject dataObject = jsonobj.optJSONObject("data");
            String appName = dataObject.optString("keyword");
            CallService.getInstance(context).launchApp(appName);
        } else if(type.equals("alarm")) {
            Type jsonType = new TypeToken<Msg<STAlarm>>() {
            }.getType();
            Gson gson = new Gson();
            Msg<STAlarm> userMsg = gson.fromJson(json, jsonType);
            STAlarm alarm = userMsg.getData();
            // The fields used depend on the operation: timer uses length, set uses hour, minute
            // and repeat days, cancel matches by hour and minute, and show takes no fields.
            switch(alarm.getOperation()) {
                case "timer":
                    CallService.getInstance(context).startTimer(alarm.getLength());
                    break;
                case "set":
                    CallService.getInstance(context).setAlarm(alarm.getHour(), alarm.getMinute(), alarm.getRepeat_days());
                    break;
                case "cancel":
                    CallService.getInstance(context).cancelAlarm(alarm.getHour(), alarm.getMinute());
                    break;
                case "show":
                    CallService.getInstance(context).showAlarms();
                    break;
            }
        } else if(type.equals("schedule")) {
            Type jsonType = new TypeToken<Msg<STSchedule>>() {
            }.getType();
            Gson gson = new Gson();
            Msg<STSchedule> userMsg = gson.fromJson(json, jsonType);
            STSchedule schedule = userMsg.getData();
            // Set passes the content with the start and end times, cancel matches by the start and
            // end times, and show lists the schedules from the start time.
            switch(schedule.getOperation()) {
                case "set":
                    CallService.getInstance(context).addSchedule(schedule.getContent(), schedule.getTime_start(), schedule.getTime_end());
                    break;
                case "cancel":
                    CallService.getInstance(context).cancelSchedule(schedule.getTime_start(), schedule.getTime_end());
                    break;
                case "show":
                    CallService.getInstance(context).showSchedules(schedule.getTime_start());
                    break;
            }
        }
    }

    /**
     * Clears the shared reference so the next getInstance builds a fresh object. A caller still
     * holding this object sees a null context until its next handleCommand call.
     */
    public void release() {
        instance = null;
        context = null;
    }
}
