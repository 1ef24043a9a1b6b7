package com.pelledor.smartcarcharger.view;

/** Base of every contract's view. */
public interface BaseView<P> {
    /**
     * Hands this view its presenter, of type P.
     */
    void setPresenter(P presenter);
}
