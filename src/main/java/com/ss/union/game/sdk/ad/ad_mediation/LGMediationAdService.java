package com.ss.union.game.sdk.ad.ad_mediation;

import android.app.Activity;

import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdFullScreenVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeBannerAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdFullScreenVideoAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdNativeBannerAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdSplashAd;

/**
 * The game-facing ad API. Load errors carry -204 (SDK not initialised), -203 (bad parameter) or
 * the ad SDK's own error code.
 */
public interface LGMediationAdService {

    /**
     * @param block true blocks personalised ads, false allows them
     */
    void blockPersonalizedAds(boolean block);

    /**
     * @return "0" blocked, "1" allowed, "-1" no choice saved yet
     */
    String personalizedAdsStatus();

    /**
     * Results arrive only through the listener, with errors carrying the codes listed above.
     */
    void loadFullScreenVideoAd(Activity activity, LGMediationAdFullScreenVideoAdDTO adDTO, MediationFullScreenVideoAdListener listener);

    void loadRewardVideoAd(Activity activity, LGMediationAdRewardVideoAdDTO adDTO, MediationRewardVideoAdListener listener);

    void loadBannerAd(Activity activity, LGMediationAdNativeBannerAdDTO adDTO, MediationBannerAdListener listener);

    void loadSplashAd(Activity activity, LGMediationAdSplashAdDTO adDTO, MediationSplashAdListener listener);

    String getSDKVersion();

    /**
     * Load and cached may both deliver the same ad object.
     */
    interface MediationFullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullVideoAdLoad(LGMediationAdFullScreenVideoAd ad);

        void onFullVideoCached(LGMediationAdFullScreenVideoAd ad);
    }

    /**
     * Load and cached may both deliver the same ad object, so one ad can reach the game twice.
     */
    interface MediationRewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(LGMediationAdRewardVideoAd ad);

        void onRewardVideoCached(LGMediationAdRewardVideoAd ad);
    }

    /**
     * Banners have no cached step, so onBannerAdLoad is the only success call.
     */
    interface MediationBannerAdListener {
        void onError(int code, String message);

        void onBannerAdLoad(LGMediationAdNativeBannerAd ad);
    }

    /**
     * A caller waiting on a splash needs both onError and onTimeout to learn that no ad will come.
     */
    interface MediationSplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(LGMediationAdSplashAd ad);

        /**
         * The load did not finish within the DTO's timeOut; reported apart from onError.
         */
        void onTimeout();
    }
}
