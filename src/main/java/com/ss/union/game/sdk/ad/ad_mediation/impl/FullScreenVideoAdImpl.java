/*
 * Wraps one mediation full-screen video ad behind the LGMediationAdFullScreenVideoAd interface. A
 * caller must set an InteractionCallback before showing. showFullScreenVideoAd then moves itself
 * onto the main thread if needed, starts playback, and relays each SDK playback event to that
 * callback by posting it through MainThreadExecutor. isReady and destroy delegate straight to the
 * wrapped SDK ad.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import android.app.Activity;
import android.os.Looper;
import android.support.annotation.MainThread;

import com.bytedance.msdk.api.fullVideo.TTFullVideoAd;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdListener;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdFullScreenVideoAd;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.util.Objects;

/**
 * 包装全屏视频广告，并将广告回调切换到主线程
 */
public class FullScreenVideoAdImpl  implements LGMediationAdFullScreenVideoAd {

    private static final String MEDIATION_LOG_TAG = "fun_ad_Mediation \u7f51\u76df\u5e7f\u544a";

    /**
     * Read when each relayed event runs rather than captured at show time, so setting a new
     * callback after show redirects later events.
     */
    private InteractionCallback callback;
    private TTFullVideoAd fullVideoAd;

    /**
     * Created once per load in MediationAdServiceImpl and handed to both the loaded and cached
     * callbacks.
     */
    FullScreenVideoAdImpl(TTFullVideoAd fullVideoAd) {
        this.fullVideoAd = fullVideoAd;
    }
    @Override
    public void setInteractionCallback(InteractionCallback callback) {
        // Passing null here makes the next show call fail its requireNonNull check.
        this.callback = callback;
    }

    @Override
    public boolean isReady() {
        // The wrapper is created before loading starts, so check this before showing.
        return fullVideoAd.isReady();
    }

    @Override
    public void destroy() {
        fullVideoAd.destroy();
    }

    @MainThread
    @Override
    public void showFullScreenVideoAd(final Activity activity) {
        // Checked before the thread hop, so a missing callback throws on the caller's thread
        // instead of inside a posted task.
        Objects.requireNonNull(callback, "must set InteractionCallback before call show");
        // Off the main thread the method posts a call to itself and returns at once; that re-entry
        // passes this check and takes the else branch.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    showFullScreenVideoAd(activity);
                }
            });
        } else {
            LogUtils.log(MEDIATION_LOG_TAG,"showFullScreenVideoAd() Start");
            // Each listener method logs on the thread the SDK uses, then posts the callback. The
            // game's callback therefore always runs on the main thread, after the SDK call has
            // returned.
            fullVideoAd.showFullAd(activity, new TTFullVideoAdListener() {
                @Override
                public void onFullVideoAdShow() {
                    LogUtils.log(MEDIATION_LOG_TAG, "showFullScreenVideoAd() show");
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFullVideoAdShow();
                        }
                    });
                }

                @Override
                public void onFullVideoAdClick() {
                    LogUtils.log(MEDIATION_LOG_TAG,"showFullScreenVideoAd() click");
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFullVideoAdClick();
                        }
                    });
                }

                @Override
                public void onFullVideoAdClosed() {
                    LogUtils.log(MEDIATION_LOG_TAG,"showFullScreenVideoAd() close");
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFullVideoAdClosed();
                        }
                    });
                }

                @Override
                public void onVideoComplete() {
                    LogUtils.log(MEDIATION_LOG_TAG,"showFullScreenVideoAd() complete");
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onVideoComplete();
                        }
                    });
                }

                // Only the event is forwarded; the callback gets no error code or message.
                @Override
                public void onVideoError() {
                    LogUtils.log(MEDIATION_LOG_TAG,"showFullScreenVideoAd() error");
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onVideoError();
                        }
                    });
                }

                @Override
                public void onSkippedVideo() {
                    LogUtils.log(MEDIATION_LOG_TAG,"showFullScreenVideoAd() skip");
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSkippedVideo();
                        }
                    });
                }
            });
        }
    }
}
