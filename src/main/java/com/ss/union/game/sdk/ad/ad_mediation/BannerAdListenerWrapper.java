/*
 * Relays banner load results to the game's listener, skipping the call when that listener is null.
 * It logs each load error together with the request's code id, while a successful load is passed
 * on without logging.
 */
package com.ss.union.game.sdk.ad.ad_mediation;

import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeBannerAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdNativeBannerAd;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

/**
 * Forwards banner results to the game's listener, which may be null.
 */
class BannerAdListenerWrapper implements LGMediationAdService.MediationBannerAdListener {
    private static final String TAG = "BannerAdListenerWrapper";

    /**
     * Read only for the code id in error logs; it must be non-null by the time onError runs.
     */
    private final LGMediationAdNativeBannerAdDTO adDTO;
    private final LGMediationAdService.MediationBannerAdListener listener;

    BannerAdListenerWrapper(LGMediationAdNativeBannerAdDTO adDTO, LGMediationAdService.MediationBannerAdListener listener) {
        this.adDTO = adDTO;
        this.listener = listener;
    }

    @Override
    public void onError(int code, String message) {
        LogUtils.log(TAG, "banner " + adDTO.codeID + " load error " + code + " " + message);
        if (listener != null) {
            listener.onError(code, message);
        }
    }

    @Override
    public void onBannerAdLoad(LGMediationAdNativeBannerAd ad) {
        // The banner is handed on unchanged, without any wrapper.
        if (listener != null) {
            listener.onBannerAdLoad(ad);
        }
    }
}
