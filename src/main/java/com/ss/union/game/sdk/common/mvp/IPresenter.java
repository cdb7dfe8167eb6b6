/*
 * Contract for binding a view to a presenter and releasing it.
 */
package com.ss.union.game.sdk.common.mvp;

public interface IPresenter<V> {

    void attach(V view);

    void detach();
}
