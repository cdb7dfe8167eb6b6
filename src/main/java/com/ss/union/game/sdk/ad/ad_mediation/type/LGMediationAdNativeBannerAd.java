package com.ss.union.game.sdk.ad.ad_mediation.type;

import android.view.View;

/**
 * Banner ad handle. Add the view from getBannerView to the layout; it leaves its parent by itself
 * when the banner goes away.
 */
public interface LGMediationAdNativeBannerAd extends LGMediationAdBaseAd {

	View getBannerView();

	/**
	 * Redeclared from the base interface with the same signature; it adds no new method.
	 */
	void destroy();
}
