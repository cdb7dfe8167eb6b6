/*
 * Compile-time version constants for this SDK and the bundled modules it reports. DebugServiceImpl
 * combines LG_SDK_VERSION_CODE with the ad SDK version for its debug version string.
 */
package com.ss.union.game.sdk.core.base.constant;

public class SDKVersion {
    public static final String LG_SDK_TYPE_U_SDK = "lg_sdk";
    public static final int LG_SDK_VERSION_CODE = 2012;
    public static final String LG_SDK_VERSION_NAME = "2.0.1.2";
    public static final String SDK_VERSION_ONE_KEY_LOGIN = "0.0.1.4"; // 一键登录
    public static final String SDK_VERSION_TIKTOK_LOGIN = "0.0.1.3"; // 抖音登录
    public static final String SDK_VERSION_PUSH = "3.2.0-honor";
    public static final String SDK_VERSION_MSM_MDID = "1.0.13";
    public static final String SDK_VERSION_GAME_PROTECT = "1.0.6";

    public static final String SDK_VERSION_GAME_PROTECT_WORDS = "0.0.7";
    public static final String SDK_VERSION_AD_PANGOLIN = "3.5.1.3";
    public static final String SDK_VERSION_AD_MEDIATION = "2701";
    public static final String SDK_VERSION_APM = "1.3.7";
    public static final String SDK_VERSION_APPLOG = "5.5.6";
    public static final String SDK_VERSION_BD_TURNING = "1.1.1-alpha.0";
}
