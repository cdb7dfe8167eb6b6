/*
 * Relays splash results to the game's listener, skipping each call when that listener is null.
 * Errors and timeouts are logged with the request's code id before they are forwarded. A
 * successful load is reported to the detection manager and the ad is passed on unwrapped.
 */
package com.ss.union.game.sdk.ad.ad_mediation;

import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdSplashAd;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.LGDetectionManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant;

/**
 * Forwards splash results to the game's listener, which may be null.
 */
class SplashAdListenerWrapper implements LGMediationAdService.MediationSplashAdListener {
    private static final String TAG = "SplashAdListenerWrapper";

    /**
     * Used only for the code id in the error and timeout logs, so it must be non-null when either
     * of those fires.
     */
    private final LGMediationAdSplashAdDTO adDTO;
    private final LGMediationAdService.MediationSplashAdListener listener;

    SplashAdListenerWrapper(LGMediationAdSplashAdDTO adDTO, LGMediationAdService.MediationSplashAdListener listener) {
        this.adDTO = adDTO;
        this.listener = listener;
    }

    @Override
    public void onError(int code, String message) {
        LogUtils.log(TAG, "splash " + adDTO.codeID + " load error " + code + " " + message);
        if (listener != null) {
            listener.onError(code, message);
        }
    }

    @Override
    public void onSplashAdLoad(LGMediationAdSplashAd ad) {
        // The detection report runs before the listener check, so a missing game listener does not
        // skip it.
        LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.AD, "开屏广告加载成功回调，检测未通过", LGDetectionConstant.DetectionState.PASS);
        if (listener != null) {
            listener.onSplashAdLoad(ad);
        }
    }

    @Override
    public void onTimeout() {
        // A timeout goes to its own callback, so a listener that handles only onError never hears
        // about it.
        LogUtils.log(TAG, "splash " + adDTO.codeID + " load timeout");
        if (listener != null) {
            listener.onTimeout();
        }
    }
}
