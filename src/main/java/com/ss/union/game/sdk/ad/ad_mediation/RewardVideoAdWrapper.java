/*
 * Decorates a rewarded video ad so that every call is forwarded to a wrapped ad. Showing the ad,
 * the show callback and the close callback add a PASS detection entry and a MediationAdReporter
 * event tagged "reward". A callback passed to setInteractionCallback is wrapped so these events
 * are seen, and a video error is also reported.
 */
package com.ss.union.game.sdk.ad.ad_mediation;

import android.app.Activity;

import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.LGDetectionManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant;

/**
 * 激励视频
 */
class RewardVideoAdWrapper implements LGMediationAdRewardVideoAd {
    /**
     * Set once by the constructor and called directly by each method.
     */
    private LGMediationAdRewardVideoAd adDelegate;

    RewardVideoAdWrapper(LGMediationAdRewardVideoAd adDelegate) {
        this.adDelegate = adDelegate;
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        // Unlike the full-screen wrapper, the delegate shows first and the detection entry and
        // ad_show report follow, so neither is recorded if the show call throws.
        adDelegate.showRewardVideoAd(activity);
        LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.AD, "激励视频广告展示调用，检测未通过", LGDetectionConstant.DetectionState.PASS);
        MediationAdReporter.report("ad_show", null, "reward", -1);
    }

    @Override
    public void setInteractionCallback(InteractionCallback callback) {
        // A null callback is passed on as null, so no wrapper is built around a null target.
        adDelegate.setInteractionCallback(callback == null ? null : new RewardVideoCallbackWrapper(callback));
    }

    @Override
    public boolean isReady() {
        return adDelegate.isReady();
    }

    @Override
    public void destroy() {
        adDelegate.destroy();
    }


    /**
     * Calls the caller's callback before any detection or reporting, so the caller sees each event
     * first.
     */
    static class RewardVideoCallbackWrapper implements InteractionCallback {
        private InteractionCallback callbackDelegate;

        RewardVideoCallbackWrapper(InteractionCallback callbackDelegate) {
            this.callbackDelegate = callbackDelegate;
        }

        @Override
        public void onRewardedAdShow() {
            callbackDelegate.onRewardedAdShow();
            LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.AD, "激励视频广告展示成功回调，检测未通过", LGDetectionConstant.DetectionState.PASS);
            MediationAdReporter.report("ad_show_callback", null, "reward", 1);
        }

        @Override
        public void onRewardClick() {
            callbackDelegate.onRewardClick();
        }

        @Override
        public void onRewardedAdClosed() {
            callbackDelegate.onRewardedAdClosed();
            LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.AD, "激励视频广告关闭回调，检测未通过", LGDetectionConstant.DetectionState.PASS);
            MediationAdReporter.report("ad_close", null, "reward", -1);
        }

        @Override
        public void onVideoComplete() {
            callbackDelegate.onVideoComplete();

        }

        @Override
        public void onVideoError() {
            callbackDelegate.onVideoError();
            // A playback error is reported as the same ad_show_callback event as a successful
            // show, told apart by 0 instead of 1.
            MediationAdReporter.report("ad_show_callback", null, "reward", 0);
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, float rewardAmount, String rewardName) {
            // Reward verification results pass through unchanged; nothing is recorded or reported
            // for them.
            callbackDelegate.onRewardVerify(rewardVerify, rewardAmount, rewardName);
        }

        @Override
        public void onSkippedVideo() {
            callbackDelegate.onSkippedVideo();
        }
    }
}
