package com.ss.union.game.sdk.common.mvp;

/**
 * The view side of a presenter.
 */
public interface BaseView {

    void showLoading();

    void hideLoading();

    void toast(String message);
}
