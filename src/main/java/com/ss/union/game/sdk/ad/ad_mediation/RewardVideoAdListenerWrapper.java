/*
 * Relays reward video results to the game's listener, wrapping each ad in a RewardVideoAdWrapper.
 * Only the most recent ad's wrapper is cached, so the loaded and cached callbacks for one ad hand
 * out the same wrapper. A successful load is also reported to the detection manager, whether or
 * not a listener is set.
 */
package com.ss.union.game.sdk.ad.ad_mediation;

import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.LGDetectionManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant;

/**
 * Hands each loaded ad to the game as a RewardVideoAdWrapper; the game's listener may be null.
 */
class RewardVideoAdListenerWrapper implements LGMediationAdService.MediationRewardVideoAdListener {
    private static final String TAG = "RewardVideoAdListenerWrapper";

    private final LGMediationAdRewardVideoAdDTO adDTO;
    private final LGMediationAdService.MediationRewardVideoAdListener listener;
    /**
     * Together with lastWrapper, this holds the one most recent ad. It is read and written only in
     * wrap().
     */
    private LGMediationAdRewardVideoAd lastAd;
    private RewardVideoAdWrapper lastWrapper;

    RewardVideoAdListenerWrapper(LGMediationAdRewardVideoAdDTO adDTO, LGMediationAdService.MediationRewardVideoAdListener listener) {
        this.adDTO = adDTO;
        this.listener = listener;
    }

    /**
     * Loaded and cached hand over the same ad, so they also get the same wrapper.
     */
    private RewardVideoAdWrapper wrap(LGMediationAdRewardVideoAd ad) {
        // The check is by identity. For example, loaded(A) makes W1 and cached(A) returns W1, but
        // loaded(B) makes W2, and after that A would get a fresh wrapper.
        if (ad != lastAd) {
            lastAd = ad;
            lastWrapper = new RewardVideoAdWrapper(ad);
        }
        return lastWrapper;
    }

    @Override
    public void onError(int code, String message) {
        // adDTO is used only here, for the code id in the log; the wrapper cache is not touched on
        // error.
        LogUtils.log(TAG, "reward video " + adDTO.codeID + " load error " + code + " " + message);
        if (listener != null) {
            listener.onError(code, message);
        }
    }

    @Override
    public void onRewardVideoAdLoad(LGMediationAdRewardVideoAd ad) {
        // The detection report comes before the listener check, so it runs even without a game
        // listener.
        LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.AD, "激励视频广告加载成功回调，检测未通过", LGDetectionConstant.DetectionState.PASS);
        if (listener != null) {
            listener.onRewardVideoAdLoad(wrap(ad));
        }
    }

    @Override
    public void onRewardVideoCached(LGMediationAdRewardVideoAd ad) {
        if (listener != null) {
            listener.onRewardVideoCached(wrap(ad));
        }
    }
}
