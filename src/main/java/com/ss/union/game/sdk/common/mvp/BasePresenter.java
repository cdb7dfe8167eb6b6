/*
 * Holds one view reference between attach and detach for subclasses to read.
 */
package com.ss.union.game.sdk.common.mvp;

/**
 * Keeps the attached view until detach.
 */
public class BasePresenter<V> implements IPresenter<V> {

    private V view;

    @Override
    public void attach(V view) {
        this.view = view;
    }

    @Override
    public void detach() {
        view = null;
    }

    /**
     * Null before attach and after detach.
     */
    protected V getView() {
        return view;
    }
}
