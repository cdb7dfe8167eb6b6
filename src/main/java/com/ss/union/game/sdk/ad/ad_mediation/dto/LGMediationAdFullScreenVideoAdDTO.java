package com.ss.union.game.sdk.ad.ad_mediation.dto;

/**
 * 全屏视频广告参数
 */
public class LGMediationAdFullScreenVideoAdDTO extends LGMediationAdBaseConfigAdDTO {
}
