/*
 * Holds the server endpoint paths the SDK calls, each built once at class load through LGUris.path
 * and grouped into nested classes for real-name checks, init parameters and privacy pages. The two
 * privacy methods fill a format template with five values read from ConfigManager.AppConfig on
 * each call, so the returned link reflects whatever app config is loaded at that moment.
 */
package com.ss.union.game.sdk.core.base.constant;

import com.ss.union.game.sdk.core.base.config.ConfigManager;

public final class CoreUrls {
    public static final String URL_CONFIG = LGUris.path("/game_sdk/config");

    // 实名认证
    public static final class RealName {
        public static final String URL_IDENTIFY_VALIDATE = LGUris.path("/game_sdk/light_game/identify_validate");

        public static final String URL_CHECK_DEVICE_REAL_NAME = LGUris.path("/game_sdk/light_game/identify_validate_info/device");

        public static final String URL_DEVICE_REAL_NAME = LGUris.path("/game_sdk/light_game/identify_validate/device");

        public static final String URL_GET_ANTI_ADDICTION_INFO = LGUris.path("/game_sdk/light_game/anti_addiction_info");
    }

    // 初始化参数
    public static final class Init {
        /**
         * 更新 appId 的初始化参数接口
         */
        public static final String URL_INIT_UPDATE_APP_ID = LGUris.path("/game_sdk/light_game_init_param");
    }

    /**
     * 隐私弹窗政策
     */
    public static final class Privacy {
        // 隐私政策配置获取接口
        public static final String URL_PRIVACY_POLICY_CONFIG = LGUris.path("/game_sdk/light_game/privacy");
        // 隐私条款
        private static final String URL_PRIVACY_CLAUSE = LGUris.path("/game_sdk/fe/clauseNew?game=%s&company=%s&update_date=%s&valid_date=%s&register_address=%s");
        // 用户协议
        private static final String URL_USER_AGREEMENT = LGUris.path("/game_sdk/fe/dealNew?game=%s&company=%s&update_date=%s&valid_date=%s&register_address=%s");

        /**
         * Builds the privacy-clause link by reading the five app config values on every call.
         */
        public static String getPrivacyPolicy() {
            String game = ConfigManager.AppConfig.appName(); // 游戏名称
            String company = ConfigManager.AppConfig.appCompanyName(); // 游戏公司名称
            String register_address = ConfigManager.AppConfig.appCompanyRegisterAddress();
            String update_date = ConfigManager.AppConfig.appPrivacyUpdateTime(); // 隐私政策更新时间
            String valid_date = ConfigManager.AppConfig.appPrivacyValidTime(); // 隐私政策生效时间

            // Arguments follow the template's placeholder order (game, company, update_date,
            // valid_date, register_address), so register_address is read third but passed last; a
            // null value would appear as the text null.
            return String.format(URL_PRIVACY_CLAUSE, game, company, update_date, valid_date, register_address);
        }

        /**
         * Builds the user-agreement link the same way as getPrivacyPolicy, with the same five
         * values in the same order.
         */
        public static String getUserAgreementUrl() {
            String game = ConfigManager.AppConfig.appName(); // 游戏名称
            String company = ConfigManager.AppConfig.appCompanyName(); // 游戏公司名称
            String register_address = ConfigManager.AppConfig.appCompanyRegisterAddress();
            String update_date = ConfigManager.AppConfig.appPrivacyUpdateTime(); // 隐私政策更新时间
            String valid_date = ConfigManager.AppConfig.appPrivacyValidTime(); // 隐私政策生效时间

            return String.format(URL_USER_AGREEMENT, game, company, update_date, valid_date, register_address);
        }
    }
}
