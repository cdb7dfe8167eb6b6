package com.ss.union.game.sdk.core.base.component;

import android.content.Context;

import com.bytedance.msdk.api.TTAdConfig;
import com.bytedance.msdk.api.TTAdsSdk;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ss.union.game.sdk.ad.ad_mediation.config.AdConfigManager;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.LGDetectionManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant;

/**
 * Starts the ad SDK and reports its version.
 */
public class TTAdComponent {
    private static final String TAG = "TTAdComponent";

    /**
     * Reads the ad settings and starts the ad SDK with them. Does nothing when the game has the
     * ad function switched off. ConfigManager and AppIdManager must be initialised first.
     */
    public static void initAd(Context context) {
        // Checked first, so with ads off AdConfigManager is never read and the ad SDK stays
        // uninitialised.
        if (!ConfigManager.AppConfig.isOpenAdFunction()) {
            LogUtils.log(TAG, "ad function is off, ad SDK not started");
            return;
        }
        // AdConfigManager is filled before the builder reads its getters.
        AdConfigManager.init();
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(AppIdManager.adAppID())
                .appName(ConfigManager.AppConfig.appName())
                .paid(AdConfigManager.getPaid())
                .titleBarTheme(AdConfigManager.getTitleBarTheme())
                .allowShowNotify(AdConfigManager.getAllowShowNotify())
                .allowShowPageWhenScreenLock(AdConfigManager.getAllowShowPageWhenScreenLock())
                .useTextureView(AdConfigManager.getUseTextureView())
                .supportMultiProcess(AdConfigManager.getSupportMultiProcess())
                .keywords(AdConfigManager.getKeywords())
                .directDownloadNetworkType(AdConfigManager.getDirectDownloadNetworkTypes())
                .data(AdConfigManager.getData())
                .build();
        TTAdsSdk.initialize(context, config);
        LogUtils.log(TAG, "ad SDK started, ad app id = " + config.getAppId());
        // Recorded only after initialize returns without throwing.
        LGDetectionManager.getDetectionApi().detection(
                LGDetectionConstant.DetectionType.INIT,
                "初始化穿山甲SDK",
                LGDetectionConstant.DetectionState.PASS);
    }

    /**
     * The base ad SDK's version, or "" when it cannot be read.
     */
    public static String getSDKVersion() {
        try {
            // Any throwable, including a missing ad SDK class, gives "".
            return TTAdSdk.getAdManager().getSDKVersion();
        } catch (Throwable t) {
            return "";
        }
    }
}
