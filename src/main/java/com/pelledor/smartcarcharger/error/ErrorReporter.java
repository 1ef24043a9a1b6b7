package com.pelledor.smartcarcharger.error;

/** Holds the one listener that is told of failed jobs ("MAP", "TELEPHONE", "TRAFFIC_CONDITION"). */
public class ErrorReporter {
    public interface Listener {
        void showErrorMsg(String type);
    }

    /**
     * Only one listener is held. setListener replaces the previous one, and null removes it, so
     * getListener may return null.
     */
    private static Listener listener;

    public static void setListener(Listener l) {
        listener = l;
    }

    public static Listener getListener() {
        return listener;
    }
}
