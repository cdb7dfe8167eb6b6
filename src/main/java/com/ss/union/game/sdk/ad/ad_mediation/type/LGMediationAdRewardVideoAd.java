/*
 * Declares a rewarded video ad that a caller checks with isReady and shows from an Activity on the
 * main thread. It reports lifecycle events to the registered InteractionCallback, and destroy
 * releases it.
 */
package com.ss.union.game.sdk.ad.ad_mediation.type;

import android.app.Activity;
import android.support.annotation.MainThread;

public interface LGMediationAdRewardVideoAd extends LGMediationAdBaseAd {


	/**
	 * 激励视频播放
	 */
	@MainThread
	void showRewardVideoAd(Activity activity);

	/**
	 * 是否准备完毕
	 *
	 * @return 激励视频广告是否准备完毕
	 */
	boolean isReady();

	/**
	 * 广告回调
	 */
	void setInteractionCallback(InteractionCallback callback);

	/**
	 * Mirrors the full-screen video events and adds onRewardVerify, which carries a verification
	 * flag together with the reward amount and name.
	 */
	interface InteractionCallback {
		/**
		 * 激励视频广告展示
		 */
		void onRewardedAdShow();

		/**
		 * 激励视频广告点击
		 */
		void onRewardClick();

		/**
		 * 激励视频广告关闭
		 */
		void onRewardedAdClosed();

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

		/**
		 * 奖励校验回调
		 */
		void onRewardVerify(boolean rewardVerify, float rewardAmount, String rewardName);
	}

	/**
	 * 销毁广告
	 */
	void destroy();
}
