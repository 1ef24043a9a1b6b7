package com.pelledor.smartcarcharger.base;

/** Presenter base holding its view. */
public abstract class AbstractPresenter<V> implements BasePresenter {
    /**
     * Set once by the constructor and never cleared here.
     */
    protected V view;

    public AbstractPresenter(V view) {
        this.view = view;
    }
}
