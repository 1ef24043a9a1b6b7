package com.pelledor.smartcarcharger.model.bean;

/**
 * Data of a TRANSLATION result: the spoken translation to play.
 */
public class TranslationBean {
    /**
     * There is no setter, so this stays null unless the parser fills it.
     */
    private String audioUrl;

    public String getAudioUrl() {
        return audioUrl;
    }
}
