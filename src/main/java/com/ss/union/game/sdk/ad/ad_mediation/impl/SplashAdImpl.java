/*
 * Wraps an ad SDK splash ad. The game must set an InteractionCallback before calling showAd.
 * showAd may be called from any thread: off the main thread it re-posts itself to the main thread,
 * and on it, it shows the ad with an SDK listener. Each SDK event is logged at once and then
 * forwarded to the game's callback in a task posted to the main thread.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import android.app.Activity;
import android.os.Looper;
import android.support.annotation.MainThread;

import com.bytedance.msdk.api.splash.TTSplashAd;
import com.bytedance.msdk.api.splash.TTSplashAdListener;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdSplashAd;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.util.Objects;

/**
 * 包装开屏广告，并将广告回调切换到主线程
 */
public class SplashAdImpl implements LGMediationAdSplashAd {

    private static final String MEDIATION_LOG_TAG = "fun_ad_Mediation \u7f51\u76df\u5e7f\u544a";

    /**
     * This can be replaced at any time. Each forwarded event uses whichever callback is set when
     * its posted task runs, not the one checked in showAd.
     */
    private InteractionCallback callback;
    private TTSplashAd splashAd;

    SplashAdImpl(TTSplashAd splashAd) {
        this.splashAd = splashAd;
    }

    @Override
    public void setInteractionCallback(InteractionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void destroy() {
        // The SDK ad is released here; nothing else is cleared.
        splashAd.destroy();
    }

    /**
     * Despite the annotation, calls from any thread are accepted, because non-main calls are
     * re-posted below.
     */
    @MainThread
    @Override
    public void showAd(final Activity activity) {
        // Checked before the thread hop, so a missing callback throws on the caller's thread.
        Objects.requireNonNull(callback, "must set InteractionCallback before showAd");
        // The re-posted call goes through showAd again, so the callback check runs once more on
        // the main thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    showAd(activity);
                }
            });
        } else {
            LogUtils.log(MEDIATION_LOG_TAG, "showSplashAd() start");
            // The callback field is read when each posted task runs.
            splashAd.showAd(activity, new TTSplashAdListener() {
                @Override
                public void onAdShow() {
                    LogUtils.log(MEDIATION_LOG_TAG, "showSplashAd() show");
                    // The post happens even when the SDK calls back on the main thread, so the
                    // game's callback runs after the SDK's listener method has returned.
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAdShow();
                        }
                    });
                }

                @Override
                public void onAdSkip() {
                    LogUtils.log(MEDIATION_LOG_TAG, "showSplashAd() skip");
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAdSkip();
                        }
                    });
                }

                @Override
                public void onAdDismiss() {
                    LogUtils.log(MEDIATION_LOG_TAG, "showSplashAd() dismiss");
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAdDismiss();
                        }
                    });
                }

                @Override
                public void onAdClicked() {
                    LogUtils.log(MEDIATION_LOG_TAG, "showSplashAd() click");
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAdClicked();
                        }
                    });
                }
            });
        }
    }
}
