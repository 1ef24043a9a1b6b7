/* Stand-in for iFlytek MSC's RecognizerResult (vendor SDK, not served): the result JSON of one utterance. */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
