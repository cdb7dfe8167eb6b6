/*
 * Wraps one rewarded video ad behind LGMediationAdRewardVideoAd. The caller sets an
 * InteractionCallback and then calls showRewardVideoAd. That method moves to the main thread if
 * needed, starts playback, and relays every playback event to the callback through
 * MainThreadExecutor, including the reward verification result. Reward data is copied out of the
 * SDK's RewardItem before posting, so the callback gets plain values rather than the SDK object.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import android.app.Activity;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.text.TextUtils;

import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.reward.TTRewardAd;
import com.bytedance.msdk.api.reward.TTRewardedAdListener;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.util.Objects;

/**
 * 包装激励视频广告，并将广告回调切换到主线程
 */
public class RewardVideoAdImpl implements LGMediationAdRewardVideoAd {

    private static final String MEDIATION_LOG_TAG = "fun_ad_Mediation \u7f51\u76df\u5e7f\u544a";

    /**
     * Read when each posted task runs, so replacing the callback after show redirects events that
     * have not yet been delivered.
     */
    private InteractionCallback callback;
    private TTRewardAd rewardAd;

    RewardVideoAdImpl(TTRewardAd rewardAd) {
        this.rewardAd = rewardAd;
    }

    @Override
    public void setInteractionCallback(InteractionCallback callback) {
        // Passing null makes the next showRewardVideoAd call fail its requireNonNull check.
        this.callback = callback;
    }

    @Override
    public boolean isReady() {
        // The wrapper exists from the moment loading starts, so this is the check that playback
        // can begin.
        return rewardAd.isReady();
    }

    @Override
    public void destroy() {
        rewardAd.destroy();
    }

    @MainThread
    @Override
    public void showRewardVideoAd(final Activity activity) {
        // Runs before the thread hop, so a missing callback throws on the caller's thread rather
        // than inside a posted task.
        Objects.requireNonNull(callback,"must set InteractionCallback before showRewardVideoAd");
        // Off the main thread the method posts a call to itself and returns; the re-entry passes
        // this check and shows the ad.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    showRewardVideoAd(activity);
                }
            });
        } else {
            LogUtils.log(MEDIATION_LOG_TAG,"showRewardVideoAd() start");
            // Every listener method logs on the SDK's thread and then posts, so the game's
            // callback always runs on the main thread after the SDK call has returned.
            rewardAd.showRewardAd(activity, new TTRewardedAdListener() {
                @Override
                public void onRewardedAdShow() {
                    LogUtils.log(MEDIATION_LOG_TAG,"showRewardVideoAd() show");
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onRewardedAdShow();
                        }
                    });
                }

                @Override
                public void onRewardClick() {
                    LogUtils.log(MEDIATION_LOG_TAG,"showRewardVideoAd() click");
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onRewardClick();
                        }
                    });
                }

                @Override
                public void onRewardedAdClosed() {
                    LogUtils.log(MEDIATION_LOG_TAG,"showRewardVideoAd() close");
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onRewardedAdClosed();
                        }
                    });
                }

                @Override
                public void onVideoComplete() {
                    LogUtils.log(MEDIATION_LOG_TAG,"showRewardVideoAd() complete");
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onVideoComplete();
                        }
                    });
                }

                @Override
                public void onVideoError() {
                    LogUtils.log(MEDIATION_LOG_TAG,"showRewardVideoAd() error");
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onVideoError();
                        }
                    });
                }

                @Override
                public void onRewardVerify(RewardItem rewardItem) {
                    // All reward values are read on the SDK's thread before posting, so the posted
                    // task never touches rewardItem.
                    final boolean rewardVerify = rewardItem.rewardVerify();
                    final float amount = rewardItem.getAmount();
                    String tempRewardName;
                    // A null or empty name becomes "". For example, an item with amount 10 and no
                    // name arrives as (rewardVerify, 10.0, "").
                    if (TextUtils.isEmpty(rewardItem.getRewardName())) {
                        tempRewardName = "";
                    } else {
                        tempRewardName = rewardItem.getRewardName();
                    }
                    final String rewardName = tempRewardName;
                    LogUtils.log(MEDIATION_LOG_TAG,"showRewardVideoAd() reward verify "
                            + "rewardVerify= " + rewardVerify + " amount= " + amount + " rewardName= " + rewardName);
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            // rewardVerify is passed through as the SDK reported it; this wrapper
                            // neither grants nor withholds the reward.
                            callback.onRewardVerify(rewardVerify,amount, rewardName);
                        }
                    });

                }

                @Override
                public void onSkippedVideo() {
                    LogUtils.log(MEDIATION_LOG_TAG,"showRewardVideoAd() skip");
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
