package com.ss.union.game.sdk.ad.ad_mediation.type;

/**
 * Common base of every ad handle given to the game.
 */
public interface LGMediationAdBaseAd {
	/**
	 * Every ad handle type shares this single release call.
	 */
	void destroy();
}
