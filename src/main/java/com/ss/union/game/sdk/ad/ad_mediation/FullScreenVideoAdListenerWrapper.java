/*
 * Relays full-screen video results to the game's listener, wrapping each ad in a
 * FullScreenVideoAdWrapper. The wrapper is cached per ad instance, so the loaded and cached
 * callbacks for one ad give the game the same object. A successful load is also reported to the
 * detection manager, whether or not a listener is set.
 */
package com.ss.union.game.sdk.ad.ad_mediation;

import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdFullScreenVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdFullScreenVideoAd;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.LGDetectionManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant;

/**
 * Hands each loaded ad to the game as a FullScreenVideoAdWrapper; the game's listener may be null.
 */
class FullScreenVideoAdListenerWrapper implements LGMediationAdService.MediationFullScreenVideoAdListener {
    private static final String TAG = "FullScreenVideoAdListenerWrapper";

    private final LGMediationAdFullScreenVideoAdDTO adDTO;
    private final LGMediationAdService.MediationFullScreenVideoAdListener listener;
    /**
     * Together with lastWrapper, this remembers only the most recent ad. It is touched only by
     * wrap().
     */
    private LGMediationAdFullScreenVideoAd lastAd;
    private FullScreenVideoAdWrapper lastWrapper;

    FullScreenVideoAdListenerWrapper(LGMediationAdFullScreenVideoAdDTO adDTO, LGMediationAdService.MediationFullScreenVideoAdListener listener) {
        this.adDTO = adDTO;
        this.listener = listener;
    }

    /**
     * Loaded and cached hand over the same ad, so they also get the same wrapper.
     */
    private FullScreenVideoAdWrapper wrap(LGMediationAdFullScreenVideoAd ad) {
        // Ads are compared by identity. For example, load(A) creates W1 and cached(A) returns W1
        // again. Then load(B) creates W2 and drops W1, so a later cached(A) would create a third
        // wrapper.
        if (ad != lastAd) {
            lastAd = ad;
            lastWrapper = new FullScreenVideoAdWrapper(ad);
        }
        return lastWrapper;
    }

    @Override
    public void onError(int code, String message) {
        // The error is logged before it is forwarded. adDTO must be non-null here, and the cached
        // wrapper is left as it is.
        LogUtils.log(TAG, "full screen video " + adDTO.codeID + " load error " + code + " " + message);
        if (listener != null) {
            listener.onError(code, message);
        }
    }

    @Override
    public void onFullVideoAdLoad(LGMediationAdFullScreenVideoAd ad) {
        // The detection report runs before the listener check, so it happens even when the game
        // passed no listener.
        LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.AD, "全屏视频广告加载成功回调，检测未通过", LGDetectionConstant.DetectionState.PASS);
        if (listener != null) {
            listener.onFullVideoAdLoad(wrap(ad));
        }
    }

    @Override
    public void onFullVideoCached(LGMediationAdFullScreenVideoAd ad) {
        if (listener != null) {
            listener.onFullVideoCached(wrap(ad));
        }
    }
}
