package com.pelledor.smartcarcharger.callback;

/** Work that RxUtils runs on the main thread. */
public interface UiTask<T> {
    /**
     * T is not used by this method, and the work returns nothing.
     */
    void doOnUITask();
}
