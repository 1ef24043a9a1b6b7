package com.pelledor.smartcarcharger.base;

import com.pelledor.smartcarcharger.config.AppConfig;

/** Base of the presenters: holds the view under both names the presenters use. */
public abstract class BasePresenterImpl<V> implements BasePresenter {
    protected V view;
    /**
     * Both fields point to the same view. Assigning one later does not change the other.
     */
    protected V mView;

    public BasePresenterImpl(V view) {
        this.view = view;
        this.mView = view;
    }

    /** Clears the dialogue error counter shared by the voice-driven screens. */
    @Override
    public void resetState() {
        // The counter is static, so this resets it for every screen, not only this presenter's.
        AppConfig.errorCount = 0;
    }

    /**
     * Drops the presenter's subscriptions. The view is kept: the pages that call this outlive the
     * call (an address editor or a navigation is opened from them) and late results still arrive
     * through it.
     */
    public void detachView() {
        unsubscribe();
    }

    public void release() {
        // Same as detachView: subscriptions go, the view stays.
        detachView();
    }
}
