package com.ss.union.game.sdk.ad.ad_mediation.impl;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.banner.TTBannerView;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeBannerAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdNativeBannerAd;
import com.ss.union.game.sdk.ad.ad_mediation.views.BannerContainerView;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

/**
 * Banner handle built on the main thread. The game gets a BannerContainerView holding the SDK's
 * banner view; the container leaves its parent as soon as the banner view leaves it.
 */
public class BannerAdImpl implements LGMediationAdNativeBannerAd {

    private static final String MEDIATION_LOG_TAG = "fun_ad_Mediation \u7f51\u76df\u5e7f\u544a";

    private final TTBannerView bannerView;
    private final LGMediationAdNativeBannerAdDTO adDTO;
    private BannerContainerView container;

    BannerAdImpl(TTBannerView bannerView, LGMediationAdNativeBannerAdDTO adDTO) {
        this.bannerView = bannerView;
        this.adDTO = adDTO;
    }

    @Override
    public View getBannerView() {
        // The container is built once per handle, and later calls return the same one.
        if (container == null) {
            View adView = bannerView.getBannerView();
            final BannerContainerView newContainer = new BannerContainerView(adView.getContext());
            // A refresh hands out a new handle around the same view: move it out of the old
            // container, whose empty listener then takes that container away.
            removeFromParent(adView);
            newContainer.addView(adView);
            // When the SDK's view leaves this container, the container takes itself out of the
            // game's layout.
            newContainer.setEmptyListener(new BannerContainerView.ContainerEmptyListener() {
                @Override
                public void onContainerEmpty() {
                    removeFromParent(newContainer);
                }
            });
            container = newContainer;
        }
        return container;
    }

    @Override
    public void destroy() {
        LogUtils.log(MEDIATION_LOG_TAG, "banner destroy codeID = " + adDTO.codeID);
        // The SDK view is destroyed first. Then the container, if it was ever built, is taken out
        // of its parent.
        bannerView.destroy();
        if (container != null) {
            removeFromParent(container);
        }
    }

    /**
     * A view whose parent is not a ViewGroup is left where it is.
     */
    private static void removeFromParent(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
