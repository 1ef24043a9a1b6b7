package com.pelledor.smartcarcharger.base;

/** Base of every contract's presenter. */
public interface BasePresenter {

    /** Drops the presenter's subscriptions; presenters holding some override it. */
    default void unsubscribe() {}

    /** Back to the idle state; presenters keeping state override it. */
    default void resetState() {}
}
