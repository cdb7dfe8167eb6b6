/*
 * Reads the SDK settings from string, boolean and integer resources and exposes them through
 * static getters grouped by area: app, login, a float-ball switch, push keys and a pay key. init
 * must run before the getters mean anything; until then each getter returns its field's
 * initializer. Every read passes a fallback to ResourceUtils, and most pass the field's current
 * value. That makes the initializers the first fallbacks and makes a second init fall back to
 * values from the first.
 */
package com.ss.union.game.sdk.core.base.config;

import com.ss.union.game.sdk.common.util.ResourceUtils;

/*
 * sdk具体配置管理类，集中管理，从string.xml中读取具体的配置内容
 * */
public class ConfigManager {

    /**
     * Synchronized so concurrent calls run the five parses one caller at a time. No group reads
     * another, so their order carries no dependency.
     */
    public static synchronized void init() {
        AppConfig.parse();
        LoginConfig.parse();
        DanJuanConfig.parse();
        PushConfig.parse();
        PayConfig.parse();
    }

    /**
     * App-wide settings; the channel is passed to AppLogManager.init, and the channel and app name
     * go into the network common parameters in AppLogComponent.
     */
    public static final class AppConfig {
        private static String mChannel = "";
        private static String mAppName = "";
        private static boolean mIsOhayooProduct = false;
        private static String mAppCompanyName = "";
        private static String mAppCompanyRegisterAddress = "";
        private static String mAppPrivacyUpdateTime = "";
        private static String mAppPrivacyValidTime = "";
        /**
         * Starts false and is independent of the push debug flag in PushConfig.
         */
        private static boolean mIsDebug = false;
        private static boolean mNeedRequestNickSystem = false;
        private static String mAppLogSchema = "";
        private static boolean mIsOpenSplashEffect = false;
        /**
         * -1 is the fallback passed for lg_age_tips_type on the first parse.
         */
        private static int mAgeTipsType = -1;
        /**
         * Unlike the other switches here, env check and the ad function start as true, and that is
         * the fallback they are read with.
         */
        private static boolean mIsOpenEnvCheck = true;
        private static String mLoggerPrefix = "LG_LOGGER";
        private static boolean mIsOpenAdFunction = true;

        /**
         * Each read passes the field itself as the fallback. A value stored here is what the
         * getters return until the next init.
         */
        private static void parse() {
            mChannel = ResourceUtils.getString("lg_app_channel", mChannel);
            mAppName = ResourceUtils.getString("lg_app_name", mAppName);
            mAppCompanyName = ResourceUtils.getString("lg_app_company_name", mAppCompanyName);
            mAppCompanyRegisterAddress = ResourceUtils.getString("lg_app_company_register_address", mAppCompanyRegisterAddress);
            mAppPrivacyUpdateTime = ResourceUtils.getString("lg_privacy_time_update", mAppPrivacyUpdateTime);
            mAppPrivacyValidTime = ResourceUtils.getString("lg_privacy_time_valid", mAppPrivacyValidTime);
            mIsOhayooProduct = ResourceUtils.getBoolean("lg_app_is_ohayoo_product", mIsOhayooProduct);
            mIsDebug = ResourceUtils.getBoolean("lg_debug_switch", mIsDebug);
            mNeedRequestNickSystem = ResourceUtils.getBoolean("lg_need_request_nick_name", mNeedRequestNickSystem);
            mAppLogSchema = ResourceUtils.getString("lg_applog_scheme", mAppLogSchema);
            mIsOpenSplashEffect = ResourceUtils.getBoolean("lg_splash_effect_switch", mIsOpenSplashEffect);
            mAgeTipsType = ResourceUtils.getInteger("lg_age_tips_type", mAgeTipsType);
            mIsOpenAdFunction = ResourceUtils.getBoolean("lg_ad_function_switch", mIsOpenAdFunction);
            mIsOpenEnvCheck = ResourceUtils.getBoolean("lg_env_check_switch", mIsOpenEnvCheck);
            mLoggerPrefix = ResourceUtils.getString("lg_logger_prefix", mLoggerPrefix);
        }

        /**
         * Getters are plain unsynchronized reads of fields written under ConfigManager's lock in
         * init.
         */
        public static boolean appIsOhayooProduct() {
            return mIsOhayooProduct;
        }

        public static String appName() {
            return mAppName;
        }

        public static String appChannel() {
            return mChannel;
        }

        public static String appCompanyName() {
            return mAppCompanyName;
        }

        public static String appCompanyRegisterAddress(){
            return mAppCompanyRegisterAddress;
        }

        public static String appPrivacyUpdateTime() {
            return mAppPrivacyUpdateTime;
        }

        public static String appPrivacyValidTime() {
            return mAppPrivacyValidTime;
        }

        public static boolean isDebug() {
            return mIsDebug;
        }

        public static boolean needRequestNickSystem() {
            return mNeedRequestNickSystem;
        }

        public static String appLogSchema() {
            return mAppLogSchema;
        }

        public static boolean isOpenSplashEffect() {
            return mIsOpenSplashEffect;
        }

        public static int ageTipsType() {
            return mAgeTipsType;
        }

        public static boolean isOpenEnvCheck() {
            return mIsOpenEnvCheck;
        }

        public static boolean isOpenAdFunction() {
            return mIsOpenAdFunction;
        }

        public static String loggerPrefix() {
            return mLoggerPrefix;
        }
    }

    public static final class LoginConfig {

        /**
         * The only accepted values of lg_account_login_mode; parse turns anything else into
         * NO_USE_LOGIN.
         */
        private interface LoginMode {
            int NO_USE_LOGIN = -1;
            int LOGIN_SILENT = 1;
            int LOGIN_NORMAL = 2;
        }

        private static int mLoginMode = LoginMode.NO_USE_LOGIN;
        /**
         * Both switches start enabled and are read with their current value as the fallback.
         */
        private static boolean mSilentLoginFailShowToastSwitch = true;
        private static boolean mNickNameSystemSwitch = true;
        /**
         * App id and key pairs for the CM, CU and CT one-key login setups, all empty until parse
         * reads them.
         */
        private static String mOneKeyCMAppID = "";
        private static String mOneKeyCMAppKey = "";
        private static String mOneKeyCUAppID = "";
        private static String mOneKeyCUAppKey = "";
        private static String mOneKeyCTAppID = "";
        private static String mOneKeyCTAppKey = "";

        private static void parse() {
            // Uses the constant NO_USE_LOGIN as the fallback rather than the current mode, then
            // clamps the result. A resource value of 3 or 0 fails all three comparisons and
            // becomes -1, so exactly one of isNoUserLogin, isSilentLogin and isDialogLogin is true
            // afterwards.
            mLoginMode = ResourceUtils.getInteger("lg_account_login_mode", LoginMode.NO_USE_LOGIN);
            if (mLoginMode != LoginMode.NO_USE_LOGIN && mLoginMode != LoginMode.LOGIN_NORMAL && mLoginMode != LoginMode.LOGIN_SILENT) {
                mLoginMode = LoginMode.NO_USE_LOGIN;
            }

            mSilentLoginFailShowToastSwitch = ResourceUtils.getBoolean("lg_account_silent_login_fail_show_toast_switch", mSilentLoginFailShowToastSwitch);
            mNickNameSystemSwitch = ResourceUtils.getBoolean("lg_account_nick_name_system_switch", mNickNameSystemSwitch);
            mOneKeyCMAppID = ResourceUtils.getString("lg_account_one_key_app_id_cm", mOneKeyCMAppID);
            mOneKeyCMAppKey = ResourceUtils.getString("lg_account_one_key_app_key_cm", mOneKeyCMAppKey);
            mOneKeyCUAppID = ResourceUtils.getString("lg_account_one_key_app_id_cu", mOneKeyCUAppID);
            mOneKeyCUAppKey = ResourceUtils.getString("lg_account_one_key_app_key_cu", mOneKeyCUAppKey);
            mOneKeyCTAppID = ResourceUtils.getString("lg_account_one_key_app_id_ct", mOneKeyCTAppID);
            mOneKeyCTAppKey = ResourceUtils.getString("lg_account_one_key_app_key_ct", mOneKeyCTAppKey);
        }

        public static boolean isNoUserLogin() {
            return mLoginMode == LoginMode.NO_USE_LOGIN;
        }

        public static boolean isSilentLogin() {
            return mLoginMode == LoginMode.LOGIN_SILENT;
        }

        public static boolean isDialogLogin() {
            return mLoginMode == LoginMode.LOGIN_NORMAL;
        }

        /**
         * Raw mode, always -1, 1 or 2 because parse clamps it and the initializer is -1.
         */
        public static int loginMode() {
            return mLoginMode;
        }

        public static boolean canShowToastWhenSilentLoginFail() {
            return mSilentLoginFailShowToastSwitch;
        }

        public static boolean isUseNickNameSystem() {
            return mNickNameSystemSwitch;
        }

        public static String oneKeyCMAppID() {
            return mOneKeyCMAppID;
        }


        public static String getOneKeyCMAppKey() {
            return mOneKeyCMAppKey;
        }

        public static String oneKeyCUAppID() {
            return mOneKeyCUAppID;
        }


        public static String getOneKeyCUAppKey() {
            return mOneKeyCUAppKey;
        }

        public static String oneKeyCTAppID() {
            return mOneKeyCTAppID;
        }


        public static String getOneKeyCTAppKey() {
            return mOneKeyCTAppKey;
        }
    }

    public static final class DanJuanConfig {

        /**
         * Off by default; only isOpenFloatBall reads it.
         */
        private static boolean mDanJuanFloatBallSwitch = false;

        private static void parse() {
            mDanJuanFloatBallSwitch = ResourceUtils.getBoolean("lg_dan_juan_float_ball_switch", mDanJuanFloatBallSwitch);
        }

        public static boolean isOpenFloatBall() {
            return mDanJuanFloatBallSwitch;
        }
    }

    public static final class PushConfig {
        /**
         * Has no initializer, so it is false until parse runs. parse reads it with a literal false
         * fallback instead of its current value.
         */
        private static boolean isOpenDebug;
        private static String hw_app_id = "";
        private static String hw_app_key = "";
        private static String umeng_app_key = "";
        private static String umeng_message_secret = "";

        /**
         * Id and key (or key and secret) pairs per push channel, all empty strings by default.
         */
        private static String xm_app_id = "";
        private static String xm_app_key = "";
        private static String mz_app_id = "";
        private static String mz_app_key = "";
        private static String oppo_app_secret = "";
        private static String oppo_app_key = "";
        private static String vivo_app_id = "";
        private static String vivo_app_key = "";

        private static void parse() {
            isOpenDebug = ResourceUtils.getBoolean("lg_push_debug_switch", false);
            hw_app_id = ResourceUtils.getString("huawei_appId", hw_app_id);
            hw_app_key = ResourceUtils.getString("huawei_app_key", hw_app_key);
            umeng_app_key = ResourceUtils.getString("umeng_app_key", umeng_app_key);
            umeng_message_secret = ResourceUtils.getString("umeng_message_secret", umeng_message_secret);

            xm_app_id = ResourceUtils.getString("xiaomi_push_app_id", xm_app_id);
            xm_app_key = ResourceUtils.getString("xiaomi_push_app_key", xm_app_key);

            mz_app_id = ResourceUtils.getString("meizu_push_app_id", mz_app_id);
            mz_app_key = ResourceUtils.getString("meizu_push_app_key", mz_app_key);

            oppo_app_key = ResourceUtils.getString("oppo_push_app_key", oppo_app_key);
            oppo_app_secret = ResourceUtils.getString("oppo_push_app_secret", oppo_app_secret);

            vivo_app_id = ResourceUtils.getString("vivo_app_id", vivo_app_id);
            // The vivo key is read from the resource named vivo_api_key, not vivo_app_key.
            vivo_app_key = ResourceUtils.getString("vivo_api_key", vivo_app_key);
        }

        /**
         * Push debug switch, separate from AppConfig.isDebug, which reads lg_debug_switch.
         */
        public static boolean isDebug() {
            return isOpenDebug;
        }

        public static String getHw_app_id() {
            return hw_app_id;
        }

        public static String getHw_app_key() {
            return hw_app_key;
        }

        public static String getUmeng_app_key() {
            return umeng_app_key;
        }

        public static String getUmeng_message_secret() {
            return umeng_message_secret;
        }

        public static String getXm_app_id() {
            return xm_app_id;
        }

        public static String getXm_app_key() {
            return xm_app_key;
        }

        public static String getMz_app_id() {
            return mz_app_id;
        }

        public static String getMz_app_key() {
            return mz_app_key;
        }

        public static String getOppo_app_secret() {
            return oppo_app_secret;
        }

        public static String getOppo_app_key() {
            return oppo_app_key;
        }

        public static String getVivo_app_id() {
            return vivo_app_id;
        }

        public static String getVivo_app_key() {
            return vivo_app_key;
        }
    }

    public static final class PayConfig {
        /**
         * Empty until lg_pay_key is read; getPayKey returns whatever the last parse stored.
         */
        private static String payKey =  "";

        private static void parse() {
            payKey = ResourceUtils.getString("lg_pay_key", payKey);
        }

        public static String getPayKey() {
            return payKey;
        }
    }

}
