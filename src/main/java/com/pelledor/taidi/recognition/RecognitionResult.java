package com.pelledor.taidi.recognition;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event of the Baidu recogniser: its candidate texts, whether they are final, and its error.
 */
public class RecognitionResult {
    /**
     * Never null. Empty when the event has no candidates or parsing fails.
     */
    private String[] results = new String[0];
    private String resultType;
    private int error;
    private String desc;

    /**
     * Never throws. Malformed input gives error -1, and the raw text goes into desc.
     */
    public static RecognitionResult parse(String json) {
        RecognitionResult r = new RecognitionResult();
        try {
            JSONObject o = new JSONObject(json);
            // Missing keys read as "" and 0, so an event without an error key counts as
            // error-free.
            r.resultType = o.optString("result_type");
            r.error = o.optInt("error");
            r.desc = o.optString("desc");
            JSONArray a = o.optJSONArray("results_recognition");
            if (a != null) {
                r.results = new String[a.length()];
                for (int i = 0; i < a.length(); i++) r.results[i] = a.optString(i);
            }
        } catch (JSONException | NullPointerException e) {
            // A nonzero value, so hasError() is true for a text that cannot be parsed.
            r.error = -1;
            r.desc = "bad recognition result: " + json;
        }
        return r;
    }

    public String[] getResults() {
        return results;
    }

    /**
     * Only "final_result" counts. Partial results and events without the key are not final.
     */
    public boolean isFinalResult() {
        return "final_result".equals(resultType);
    }

    public int getError() {
        return error;
    }

    public boolean hasError() {
        return error != 0;
    }

    public String getDesc() {
        return desc;
    }
}
