/*
 * Decorates a full-screen video ad so that every call is forwarded to a wrapped ad. Showing the
 * ad, the show callback and the close callback also record a PASS entry with the detection API and
 * send an event through MediationAdReporter tagged "full". Callbacks passed to
 * setInteractionCallback are wrapped too, so the show and close events are reported when the
 * wrapped ad calls back through them.
 */
package com.ss.union.game.sdk.ad.ad_mediation;

import android.app.Activity;

import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdFullScreenVideoAd;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.LGDetectionManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant;

/**
 * 全屏视频
 */
class FullScreenVideoAdWrapper implements LGMediationAdFullScreenVideoAd {
    /**
     * Set once by the constructor; each method calls it directly without a null check.
     */
    private LGMediationAdFullScreenVideoAd adDelegate;

    FullScreenVideoAdWrapper(LGMediationAdFullScreenVideoAd adDelegate) {
        this.adDelegate = adDelegate;
    }

    @Override
    public void showFullScreenVideoAd(Activity activity) {
        // The detection entry is recorded before the delegate is asked to show and the ad_show
        // report after, so the report is skipped if the delegate's show throws.
        LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.AD, "全屏视频广告展示调用，检测未通过", LGDetectionConstant.DetectionState.PASS);
        adDelegate.showFullScreenVideoAd(activity);
        MediationAdReporter.report("ad_show", null, "full", -1);
    }

    @Override
    public void setInteractionCallback(InteractionCallback callback) {
        // A null callback is handed on as null rather than wrapped, so no wrapper ever holds a
        // null target.
        adDelegate.setInteractionCallback(callback == null ? null : new FullScreenVideoCallbackWrapper(callback));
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
     * Forwards each interaction event to the caller's callback first, then adds detection and
     * reporting for show and close; the other events pass straight through.
     */
    static class FullScreenVideoCallbackWrapper implements InteractionCallback {
        private InteractionCallback callbackDelegate;

        FullScreenVideoCallbackWrapper(InteractionCallback callbackDelegate) {
            this.callbackDelegate = callbackDelegate;
        }

        @Override
        public void onFullVideoAdShow() {
            callbackDelegate.onFullVideoAdShow();
            LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.AD, "全屏视频广告展示成功回调，检测未通过", LGDetectionConstant.DetectionState.PASS);
            // Reported with 1 here, whereas the show call itself reports -1.
            MediationAdReporter.report("ad_show_callback", null, "full", 1);
        }

        @Override
        public void onFullVideoAdClick() {
            callbackDelegate.onFullVideoAdClick();
        }

        @Override
        public void onFullVideoAdClosed() {
            callbackDelegate.onFullVideoAdClosed();
            LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.AD, "全屏视频广告关闭回调，检测未通过", LGDetectionConstant.DetectionState.PASS);
            // The close event is recorded only after the caller's own close handler has returned.
            MediationAdReporter.report("ad_close", null, "full", -1);
        }

        @Override
        public void onVideoComplete() {
            callbackDelegate.onVideoComplete();
        }

        @Override
        public void onVideoError() {
            callbackDelegate.onVideoError();

        }

        @Override
        public void onSkippedVideo() {
            callbackDelegate.onSkippedVideo();
        }
    }
}
