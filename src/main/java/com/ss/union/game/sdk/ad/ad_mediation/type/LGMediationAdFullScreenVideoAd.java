/*
 * Declares a full-screen video ad that a caller checks with isReady and shows from an Activity on
 * the main thread. It reports show, click, close, completion, error and skip events to the
 * registered InteractionCallback, and destroy releases it.
 */
package com.ss.union.game.sdk.ad.ad_mediation.type;

import android.app.Activity;
import android.support.annotation.MainThread;

public interface LGMediationAdFullScreenVideoAd extends LGMediationAdBaseAd {


	/**
	 * 全屏视频播放
	 */
	@MainThread
	void showFullScreenVideoAd(Activity activity);

	/**
	 * 是否准备完毕
	 *
	 * @return 全屏视频广告是否准备完毕
	 */
	boolean isReady();

	/**
	 * 广告回调
	 */
	void setInteractionCallback(InteractionCallback callback);

	/**
	 * 全屏视频广告回调接口
	 */
	interface InteractionCallback {
		/**
		 * 全屏视频广告展示
		 */
		void onFullVideoAdShow();

		/**
		 * 全屏视频广告点击
		 */
		void onFullVideoAdClick();

		/**
		 * 全屏视频广告关闭回调
		 */
		void onFullVideoAdClosed();

		/**
		 * 视频播放完成回调
		 */
		void onVideoComplete();

		/**
		 * 视频播放出错回调
		 */
		void onVideoError();

		/**
		 * 跳过视频回调
		 */

		void onSkippedVideo();
	}

	/**
	 * 销毁广告
	 */
	void destroy();
}
