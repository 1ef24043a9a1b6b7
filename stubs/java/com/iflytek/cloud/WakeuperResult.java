/* Stand-in for iFlytek MSC's WakeuperResult (vendor SDK, not served): the JSON of one wake. */
package com.iflytek.cloud;

public class WakeuperResult {
    private final String json;

    public WakeuperResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
