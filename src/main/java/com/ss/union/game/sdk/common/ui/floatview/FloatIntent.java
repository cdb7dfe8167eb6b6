package com.ss.union.game.sdk.common.ui.floatview;

import android.app.Activity;

/**
 * What FloatViewManager needs to build a float view: the Activity, the view class and the
 * start position in px.
 */
public class FloatIntent {

    final Activity activity;
    final Class<?> viewClass;
    /**
     * x and y stay 0 unless set, which is the content area's top-left corner; setX and setY return
     * this for chaining.
     */
    int x;
    int y;

    public FloatIntent(Activity activity, Class<?> viewClass) {
        this.activity = activity;
        this.viewClass = viewClass;
    }

    public FloatIntent setX(int x) {
        this.x = x;
        return this;
    }

    public FloatIntent setY(int y) {
        this.y = y;
        return this;
    }
}
