package com.ss.union.game.sdk.ad.ad_mediation.dto;

/**
 * 开屏广告参数
 */
public class LGMediationAdSplashAdDTO extends LGMediationAdBaseConfigAdDTO {
    /** Fallback (兜底) rit id; null or empty means no fallback */
    public String defaultAdRitId;
    /** Load timeout handed to the ad SDK */
    public int timeOut;
}
