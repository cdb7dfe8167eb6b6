package com.ss.union.game.sdk.ad.ad_mediation.dto;

/**
 * banner广告参数
 */
public class LGMediationAdNativeBannerAdDTO extends LGMediationAdBaseConfigAdDTO {
    /** 轮播时间 */
    public int refreshTime;
    /** 允许显示广告上的关闭按钮 */
    public boolean allowShowCloseBtn;
}
