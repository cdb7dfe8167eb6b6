package com.ss.union.game.sdk.ad.ad_mediation.dto;

/**
 * 激励视频广告参数
 */
public class LGMediationAdRewardVideoAdDTO extends LGMediationAdBaseConfigAdDTO {
}
