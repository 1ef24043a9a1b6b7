package com.pelledor.smartcarcharger.callback;

/** Work that RxUtils runs on an IO thread. */
public interface IoTask<T> {
    /**
     * T is not used by this method, and the work returns nothing.
     */
    void doOnIOThread();
}
