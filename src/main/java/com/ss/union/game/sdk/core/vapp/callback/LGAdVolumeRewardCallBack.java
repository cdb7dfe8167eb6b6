package com.ss.union.game.sdk.core.vapp.callback;

/**
 * Told whether the player got the rewarded-video reward by spending an ad volume on the float
 * ball.
 */
public interface LGAdVolumeRewardCallBack {

    /**
     * rewarded: one ad volume was spent and the reward is due. Otherwise code and msg say why not.
     */
    void onRewardResult(boolean rewarded, int code, String msg);
}
