/*
 * Declares a splash ad that is shown from an Activity on the main thread, reports show, skip,
 * dismiss and click events to its InteractionCallback, and is released with destroy.
 */
package com.ss.union.game.sdk.ad.ad_mediation.type;

import android.app.Activity;
import android.support.annotation.MainThread;

public interface LGMediationAdSplashAd extends LGMediationAdBaseAd {

	@MainThread
	void showAd(Activity activity);

	void setInteractionCallback(InteractionCallback callback);

	interface InteractionCallback {
		/**
		 * 广告展示回调
		 */
		void onAdShow();

		/**
		 * 广告跳过回调
		 */
		void onAdSkip();

		/**
		 * 广告消失回调
		 */
		void onAdDismiss();

		/**
		 * 广告点击
		 */
		void onAdClicked();
	}

	void destroy();
}
