/*
 * Gates the floating ball and its ad-volume reward mode on VAppUtils.isFloatBallOpen, which is
 * checked on every call. When the ball is off, createBall returns a no-op view, so callers can
 * forward lifecycle events without null checks. In the same case the reward-mode calls do nothing.
 */
package com.ss.union.game.sdk.core.vapp;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;

import com.ss.union.game.sdk.common.ui.floatview.FloatIntent;
import com.ss.union.game.sdk.common.ui.floatview.FloatViewManager;
import com.ss.union.game.sdk.common.ui.floatview.IFloatView;
import com.ss.union.game.sdk.core.vapp.buoy.AdVolumeProxy;
import com.ss.union.game.sdk.core.vapp.buoy.BuoyFloatView;
import com.ss.union.game.sdk.core.vapp.callback.LGAdVolumeRewardCallBack;

@Keep
public class LGFloatBallUtils {

    /**
     * Fetched once when the class loads and shared by the enter and exit calls.
     */
    private static AdVolumeProxy adVolumeProxy = AdVolumeProxy.getInstance();

    /**
     * Places the ball at coordinate 0,0.
     */
    public static IFloatView createBall(Activity activity) {
        return createBall(activity, 0, 0);
    }


    /**
     * 在指定位置创建悬浮球，悬浮球未开启时返回空实现
     *
     * @param activity Activity
     * @return 浮球
     */
    public static IFloatView createBall(Activity activity, int locX, int locY) {
        VLog.d("悬浮球开启状态： " + VAppUtils.isFloatBallOpen());
        if (VAppUtils.isFloatBallOpen()) {
            return createBallInner(activity, locX, locY);
        }
        return new EmptyFloatView();
    }


    private static IFloatView createBallInner(Activity activity, int locX, int locY) {
        // The view is passed as a class, and FloatViewManager builds the instance from the intent
        // at the given position.
        FloatIntent floatIntent = new FloatIntent(activity, BuoyFloatView.class);
        floatIntent.setX(locX).setY(locY);
        return FloatViewManager.getInstance().create(floatIntent);
    }

    public static void tryShowAdVolumeInRewardVideoScene(Context context, final LGAdVolumeRewardCallBack callback) {
        VLog.d("悬浮球开启状态： " + VAppUtils.isFloatBallOpen() + ",cp调用悬浮球进入激励视频广告模式");
        if (VAppUtils.isFloatBallOpen()) {
            adVolumeProxy.enterRewardVideoMode(context, callback);
        }
    }

    public static void exitAdVolumeMode() {
        VLog.d("悬浮球开启状态： " + VAppUtils.isFloatBallOpen() + ",cp调用悬浮球退出激励视频广告模式");
        if (VAppUtils.isFloatBallOpen()) {
            adVolumeProxy.exitAdVolumeMode();
        }
    }


    /**
     * Ignores every lifecycle call, so the same caller code works whether or not the ball is
     * enabled.
     */
    private static class EmptyFloatView implements IFloatView {

        @Override
        public void onResumed() {

        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onDestroyed() {

        }
    }
}
