/*
 * Copies the sections of a GameSDKOption into one preference store and reads them back later, each
 * nested group through its own getters with fixed defaults. updateGameOption is the only entry
 * point that writes, and it hands each section to its group's private saver, which skips a null
 * section. Most values are copied as is. The high-quality-video share count is written at most
 * once per calendar day, and its video list goes into a database. The splash-ad group keeps a
 * per-day load counter that isCanLoadAd updates on each call. The upgrade config is kept only in a
 * static field, not in the store.
 */
package com.ss.union.game.sdk.core.init.config;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.DateUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.base.db.VideoShareDatabase;
import com.ss.union.game.sdk.core.base.event.PageStater;
import com.ss.union.game.sdk.core.init.bean.GameSDKOption;

import java.util.List;

public class GameOptionConfig {
    public static final class GameOption {


        /**
         * Every group below reads and writes this same store, so key strings must stay distinct
         * across groups; Device and Account keep theirs apart with different prefixes.
         */
        private static SPUtils getOptionPrefs() {
            return SPUtils.getInstance("lg_game_option");
        }

        /**
         * A null option does nothing. Otherwise each saver runs in turn and ignores its own
         * section when that section is null, leaving the earlier stored values in place.
         */
        public static void updateGameOption(GameSDKOption gameSDKOption) {
            if (gameSDKOption != null) {
                ScreenRecord.saveRecordScreenSwitch(gameSDKOption.recordScreenSwitch);
                GameOption.MV.saveMvSwitch(gameSDKOption.mvSwitch);
                GameOption.HighQualityVideo.saveShareConfig(gameSDKOption.shareVideos);
                GameOption.VE.saveVeConfig(gameSDKOption.videoConfig);
                SplashAdTest.saveSplashAdConfig(gameSDKOption.splashAd);
                // The antiAddiction field is dereferenced directly for three of the savers, so a
                // non-null option is expected to carry it.
                GameOption.AntiAddiction.Account.saveAccountConfig(gameSDKOption.antiAddiction.accountConfig);
                GameOption.AntiAddiction.Device.saveDeviceConfig(gameSDKOption.antiAddiction.deviceConfig);
                AntiAddiction.Pay.savePayConfig(gameSDKOption.antiAddiction.tradeConfig);
                GameOption.VApp.saveFloatBall(gameSDKOption.vappConfig);
                AgeTip.saveAgeTips(gameSDKOption.ageTips);
                // Unlike the sections above, this field is assigned even when upgradeConfig is
                // null, which replaces any config kept from an earlier update.
                AppUpgrade.mAppUpgradeConfig = gameSDKOption.upgradeConfig;
            }
        }

        /**
         * Groups the device-level, account-level and payment anti-addiction settings; the two
         * string constants below are the values compared against the stored unverified-user type.
         */
        public static final class AntiAddiction {

            /**
             * Device-scoped copy of the anti-addiction settings; it is saved from an
             * AntiAddictionAccountConfig, the same type Account uses, but under separate keys.
             */
            public static final class Device {
                private static final String showRealNameWindowAutoKey = "sp_key_anti_addiction_device_show_real_name_window_auto";
                private static final String realNameWindowCanCloseKey = "sp_key_anti_addiction_device_real_name_window_can_close";
                private static final String canPlayInNightForUnRealNameKey = "sp_key_anti_addiction_device_can_play_in_night_for_unreal_name";
                private static final String canPlayInNightForYoungKey = "sp_key_anti_addiction_device_can_play_in_night_for_young";
                private static final String defaultAntiAddictionForUnRealNameKey = "sp_key_anti_addiction_device_default_anti_addiction_for_unreal_name";

                /**
                 * Writes all five fields in one go, so after any non-null save the getters below
                 * return stored values rather than their defaults.
                 */
                private static void saveDeviceConfig(GameSDKOption.AntiAddictionAccountConfig deviceConfig) {
                    if (deviceConfig != null) {
                        getOptionPrefs().put(showRealNameWindowAutoKey, deviceConfig.showPopup);
                        getOptionPrefs().put(realNameWindowCanCloseKey, deviceConfig.closable);
                        getOptionPrefs().put(canPlayInNightForUnRealNameKey, deviceConfig.ignoreGameTimeProhibition);
                        getOptionPrefs().put(canPlayInNightForYoungKey, deviceConfig.ignoreGameTimeProhibitionForVerified);
                        getOptionPrefs().put(defaultAntiAddictionForUnRealNameKey, deviceConfig.antiAddictionTypeForUnverified);
                    }
                }

                /**
                 * Before any save, this getter returns false, while the closable and both
                 * night-play getters default to true.
                 */
                public static boolean isShowRealNameWindowAuto() {
                    return getOptionPrefs().getBoolean(showRealNameWindowAutoKey, false);
                }

                public static boolean isRealNameWindowCanClose() {
                    return getOptionPrefs().getBoolean(realNameWindowCanCloseKey, true);
                }

                public static boolean isCanPlayIn22To8ForUnRealName() {
                    return getOptionPrefs().getBoolean(canPlayInNightForUnRealNameKey, true);
                }

                public static boolean isCanPlayIn22To8ForYoung() {
                    return getOptionPrefs().getBoolean(canPlayInNightForYoungKey, true);
                }

                public static String getDefaultAntiAddictionForUnRealName() {
                    // When nothing is stored, this falls back to ANTI_ADDICTION_UNVERIFIED_TEENAGE
                    // ("MINOR").
                    return getOptionPrefs().getString(defaultAntiAddictionForUnRealNameKey, ANTI_ADDICTION_UNVERIFIED_TEENAGE);
                }

                /**
                 * Calls equals on the constant, so a null from the store yields false instead of
                 * throwing. With nothing stored, the "MINOR" default also gives false.
                 */
                public static boolean defaultAntiAddictionForUnRealNamIsGuest() {
                    return ANTI_ADDICTION_UNVERIFIED_GUEST.equals(getDefaultAntiAddictionForUnRealName());
                }
            }

            /**
             * Same five settings and defaults as Device, stored under account-prefixed keys;
             * unlike Device it has no guest-check helper.
             */
            public static final class Account {
                private static final String showRealNameWindowAutoKey = "sp_key_anti_addiction_account_show_real_name_window_auto";
                private static final String realNameWindowCanCloseKey = "sp_key_anti_addiction_account_real_name_window_can_close";
                private static final String canPlayInNightForUnRealNameKey = "sp_key_anti_addiction_account_can_play_in_night_for_unreal_name";
                private static final String canPlayInNightForYoungKey = "sp_key_anti_addiction_account_can_play_in_night_for_young";
                private static final String defaultAntiAddictionForUnRealNameKey = "sp_key_anti_addiction_account_default_anti_addiction_for_unreal_name";

                private static void saveAccountConfig(GameSDKOption.AntiAddictionAccountConfig accountConfig) {
                    if (accountConfig != null) {
                        getOptionPrefs().put(showRealNameWindowAutoKey, accountConfig.showPopup);
                        getOptionPrefs().put(realNameWindowCanCloseKey, accountConfig.closable);
                        getOptionPrefs().put(canPlayInNightForUnRealNameKey, accountConfig.ignoreGameTimeProhibition);
                        getOptionPrefs().put(canPlayInNightForYoungKey, accountConfig.ignoreGameTimeProhibitionForVerified);
                        getOptionPrefs().put(defaultAntiAddictionForUnRealNameKey, accountConfig.antiAddictionTypeForUnverified);
                    }
                }


                public static boolean isShowRealNameWindowAuto() {
                    return getOptionPrefs().getBoolean(showRealNameWindowAutoKey, false);
                }

                public static boolean isRealNameWindowCanClose() {
                    return getOptionPrefs().getBoolean(realNameWindowCanCloseKey, true);
                }

                public static boolean isCanPlayIn22To8ForUnRealName() {
                    return getOptionPrefs().getBoolean(canPlayInNightForUnRealNameKey, true);
                }

                public static boolean isCanPlayIn22To8ForYoung() {
                    return getOptionPrefs().getBoolean(canPlayInNightForYoungKey, true);
                }

                public static String getDefaultAntiAddictionForUnRealName() {
                    return getOptionPrefs().getString(defaultAntiAddictionForUnRealNameKey, ANTI_ADDICTION_UNVERIFIED_TEENAGE);
                }

            }


            /**
             * Holds a single flag for payment anti-addiction, copied from antiAddictionEnable.
             */
            public static final class Pay {
                private static final String antiAddictionKey = "sp_key_pay_anti_addiction";

                private static void savePayConfig(GameSDKOption.TradeAntiAddictionConfig payConfig) {
                    if (payConfig != null) {
                        getOptionPrefs().put(antiAddictionKey, payConfig.antiAddictionEnable);
                    }
                }

                /**
                 * Returns false until a trade config has been saved.
                 */
                public static boolean isEnableAntiAddiction() {
                    return getOptionPrefs().getBoolean(antiAddictionKey, false);
                }
            }

            public static final String ANTI_ADDICTION_UNVERIFIED_TEENAGE = "MINOR";
            public static final String ANTI_ADDICTION_UNVERIFIED_GUEST = "GUEST";
        }

        /**
         * Floating-ball settings: a show flag, an icon string and a click URL, all saved together.
         */
        public static final class VApp {
            private static final String floatBallCanShowKey = "sp_key_vapp_float_ball_can_show";
            private static final String floatBallIconKey = "sp_key_vapp_float_ball_icon";
            private static final String floatBallClickUrlKey = "sp_key_vapp_float_ball_click_url";

            private static void saveFloatBall(GameSDKOption.VappConfig floatBall) {
                if (floatBall != null) {
                    getOptionPrefs().put(floatBallCanShowKey, floatBall.show);
                    getOptionPrefs().put(floatBallIconKey, floatBall.icon);
                    getOptionPrefs().put(floatBallClickUrlKey, floatBall.clickUrl);
                }
            }

            public static boolean floatBallCanShow() {
                return getOptionPrefs().getBoolean(floatBallCanShowKey, false);
            }

            /**
             * With nothing stored, the icon is an empty string and the show flag is false.
             */
            public static String floatBallIcon() {
                return getOptionPrefs().getString(floatBallIconKey, "");
            }

            public static String floatBallClickUrl() {
                // Without a stored value, this returns the fixed URL given here as the fallback.
                return getOptionPrefs().getString(floatBallClickUrlKey, "https://u.sdk-portal.example/v/front/community");
            }
        }

        /**
         * Video-editing settings; all of the string getters below return an empty string until a
         * video config is saved.
         */
        public static final class VE {
            private static final String useHuaWeiEncodingKey = "sp_key_ve_use_huawei_encoding";
            private static final String dyShareTopicKey = "sp_key_ve_dy_share_topic";
            private static final String effectDownloadUrlKey = "sp_key_effect_download_url";
            private static final String effectChecksumKey = "sp_key_effect_checksum";
            private static final String bgmDownloadUrlKey = "sp_key_bgm_download_url";
            private static final String bgmChecksumKey = "sp_key_bgm_checksum";

            /**
             * The bgm keys are filled from fallbackDownloadUrl and fallbackChecksum, so the bgm
             * getters return those fallback fields.
             */
            private static void saveVeConfig(GameSDKOption.VideoConfig veConfig) {
                if (veConfig != null) {
                    getOptionPrefs().put(useHuaWeiEncodingKey, veConfig.useHuaweiEncoding);
                    getOptionPrefs().put(dyShareTopicKey, veConfig.sharingTopic);
                    getOptionPrefs().put(effectDownloadUrlKey, veConfig.effectDownloadUrl);
                    getOptionPrefs().put(effectChecksumKey, veConfig.effectChecksum);
                    getOptionPrefs().put(bgmDownloadUrlKey, veConfig.fallbackDownloadUrl);
                    getOptionPrefs().put(bgmChecksumKey, veConfig.fallbackChecksum);
                }
            }

            public static boolean useHuaWeiEncoding() {
                return getOptionPrefs().getBoolean(useHuaWeiEncodingKey, false);
            }

            public static String getDyShareTopic() {
                return getOptionPrefs().getString(dyShareTopicKey, "");
            }

            public static String getEffectDownloadUrl() {
                return getOptionPrefs().getString(effectDownloadUrlKey, "");
            }

            /**
             * Returns the string saved from effectChecksum, read under effectChecksumKey.
             */
            public static String getEffectDownloadMD5() {
                return getOptionPrefs().getString(effectChecksumKey, "");
            }

            public static String getBgmDownloadUrl() {
                return getOptionPrefs().getString(bgmDownloadUrlKey, "");
            }

            public static String getBgmDownloadMD5() {
                return getOptionPrefs().getString(bgmChecksumKey, "");
            }
        }

        /**
         * Stores a status/code/message triple taken from the MV switch config.
         */
        public static final class MV {
            private static final String switchStatusKey = "sp_key_mv_switch_status";
            private static final String switchCodeKey = "sp_key_mv_switch_code";
            private static final String switchMessageKey = "sp_key_mv_switch_message";

            private static void saveMvSwitch(GameSDKOption.MvSwitchConfig mvSwitch) {
                if (mvSwitch != null) {
                    getOptionPrefs().put(switchStatusKey, mvSwitch.isEnabled());
                    getOptionPrefs().put(switchCodeKey, mvSwitch.getCode());
                    getOptionPrefs().put(switchMessageKey, mvSwitch.getMessage());
                }
            }

            /**
             * Defaults are false, 0 and the empty string when nothing has been saved.
             */
            public static boolean mvEnable() {
                return getOptionPrefs().getBoolean(switchStatusKey, false);
            }

            public static int getCode() {
                return getOptionPrefs().getInt(switchCodeKey, 0);
            }

            public static String getMessage() {
                return getOptionPrefs().getString(switchMessageKey, "");
            }
        }


        /**
         * Tracks a daily share count in the preference store and stores share videos in
         * VideoShareDatabase.
         */
        public static final class HighQualityVideo {
            private static final String lastUpdateTimeKey = "sp_key_high_quality_video_last_update_time";
            private static final String shareCountKey = "sp_key_high_quality_video_share_count";

            /**
             * The incoming count replaces the stored one only on the first save or on a later
             * calendar day. Example: save 5 on day D, then 8 later on day D, and the stored count
             * stays 5; a save of 8 on day D+1 stores 8.
             */
            private static void saveShareConfig(GameSDKOption.ShareVideosConfig shareConfig) {
                if (shareConfig != null) {
                    long lastUpdateTime = getOptionPrefs().getLong(lastUpdateTimeKey, 0);
                    if (lastUpdateTime <= 0) {
                        // The time is stored with each count, so later saves compare against the
                        // day the count was last written.
                        getOptionPrefs().put(lastUpdateTimeKey, System.currentTimeMillis());
                        getOptionPrefs().put(shareCountKey, shareConfig.getShareCount());
                    } else if (!DateUtils.isSameDay(lastUpdateTime, System.currentTimeMillis())) {
                        // On a new day the time and the count are written again, which starts the
                        // same-day check over from now.
                        getOptionPrefs().put(lastUpdateTimeKey, System.currentTimeMillis());
                        getOptionPrefs().put(shareCountKey, shareConfig.getShareCount());
                    }

                    // The video list is inserted on every save with a non-empty list, whether or
                    // not the count above was refreshed.
                    List<GameSDKOption.VideoShareConfig> videoShareConfigs = shareConfig.getVideoList();
                    if (videoShareConfigs != null && videoShareConfigs.size() > 0) {
                        VideoShareDatabase.getInstance(GlobalApplicationUtils.getContext()).videoShareDao().insertAll(videoShareConfigs);
                    }
                }
            }


            /**
             * Returns 0 before any share config has been saved.
             */
            public static int getShareCount() {
                return GameOption.getOptionPrefs().getInt(shareCountKey, 0);
            }

            /**
             * Delegates the choice of video entirely to the DAO query, using the application
             * context.
             */
            public static GameSDKOption.VideoShareConfig queryShouldShowVideo() {
                return VideoShareDatabase.getInstance(GlobalApplicationUtils.getContext()).videoShareDao().queryShouldShowVideo();
            }


            /**
             * Package-private code and message constants, kept in pairs; the last code has no
             * message paired with it.
             */
            static final int noVideoToShareCode = -3000;
            static final String noVideoToShareMessage = "您当前没有优质视频需要分享";

            static final int dailyShareLimitCode = 30000;
            static final String dailyShareLimitMessage = "本日分享次数已经用完,请明日再分享";

            static final int noNetworkCode = -3001;
            static final String noNetworkMessage = "请连接网络再分享";

            static final int invalidTokenCode = 10002;


        }


        /**
         * Stores a status/code/message triple for the record-screen switch, with the same defaults
         * as MV.
         */
        public static final class ScreenRecord {
            private static final String recordScreenStatusKey = "sp_key_record_screen_switch_status";
            private static final String recordScreenCodeKey = "sp_key_record_screen_switch_code";
            private static final String recordScreenMessageKey = "sp_key_record_screen_switch_message";

            private static void saveRecordScreenSwitch(GameSDKOption.RecordScreenSwitchConfig recordScreen) {
                if (recordScreen != null) {
                    getOptionPrefs().put(recordScreenStatusKey, recordScreen.isEnabled());
                    getOptionPrefs().put(recordScreenCodeKey, recordScreen.getCode());
                    getOptionPrefs().put(recordScreenMessageKey, recordScreen.getMessage());
                }
            }


            public static boolean recordScreenEnable() {
                return getOptionPrefs().getBoolean(recordScreenStatusKey, false);
            }

            public static int getCode() {
                return getOptionPrefs().getInt(recordScreenCodeKey, 0);
            }

            public static String getMessage() {
                return getOptionPrefs().getString(recordScreenMessageKey, "");
            }
        }

        /**
         * Stores a splash-ad group, an enable value and a frequency, plus the time of the last
         * load check and a per-day load counter that isCanLoadAd keeps.
         */
        public static final class SplashAdTest {
            private static final String groupKey = "sp_key_splash_ad_config_group";
            private static final String enableKey = "sp_key_splash_ad_config_enable";
            private static final String frequencyKey = "sp_key_splash_ad_config_frequency";
            private static final String loadLastTimeKey = "sp_key_splash_ad_config_load_last_time";
            private static final String loadTimesOnDayKey = "sp_key_splash_ad_config_load_times_on_day";

            /**
             * The group is written before isEnterGroup runs, and isEnterGroup reads it back from
             * the store, so this order is needed for the event to see the new group.
             */
            private static void saveSplashAdConfig(GameSDKOption.SplashAdConfig splashAdConfig) {
                if (splashAdConfig != null) {
                    getOptionPrefs().put(groupKey, splashAdConfig.group);
                    getOptionPrefs().put(enableKey, splashAdConfig.enable);
                    getOptionPrefs().put(frequencyKey, splashAdConfig.frequency);
                    if (isEnterGroup()) {
                        // The event is logged only when the stored group is one of A, B1, B2 or
                        // B3, so getGroupType here returns that group and not its A fallback.
                        PageStater.V1.onEvent("Splash_ads", "group", getGroupType().getValue());
                    }
                }
            }

            /**
             * With no stored value, the default 0 makes this false.
             */
            public static boolean isOpen() {
                // Reads the enable key and is true only for the value 1.
                return getOptionPrefs().getInt(enableKey, 0) == 1;
            }

            /**
             * True only when the stored group string is one of the four accepted names.
             */
            public static boolean isEnterGroup() {
                return readGroupType() != null;
            }

            /**
             * Not read-only: each call that passes the open and group checks stamps the time and
             * increments the counter, whether or not it returns true.
             */
            public static boolean isCanLoadAd() {
                //实验总开关
                if (!isOpen()) {
                    return false;
                }

                if (isEnterGroup()) {
                    int loadTimesOnDay = getLoadTimesOnDay();
                    // the daily counter starts over once the last load was on another day
                    if (!DateUtils.isSameDay(System.currentTimeMillis()
                            , getOptionPrefs().getLong(loadLastTimeKey, 0))) {
                        loadTimesOnDay = 0;
                    }
                    // The frequency is read from the store and defaults to 0.
                    int adLoadFrequency = getAdLoadFrequency();

                    boolean canLoadAd = false;
                    // Group A has no case here, so it keeps canLoadAd false but still advances the
                    // counter.
                    switch (getGroupType()) {
                        case B1:
                            canLoadAd = loadTimesOnDay == 0;
                            break;
                        case B2:
                            // A frequency of 0 or less allows every load and also avoids a modulo
                            // by zero. With frequency 3, counter values 0, 1, 2, 3 give true,
                            // false, false, true.
                            canLoadAd = adLoadFrequency <= 0 || loadTimesOnDay % adLoadFrequency == 0;
                            break;
                        case B3:
                            canLoadAd = true;
                            break;
                    }
                    // The time is stamped before the counter is written, so the next call compares
                    // against this call's day; a reset counter is stored as 1 after a first load.
                    getOptionPrefs().put(loadLastTimeKey, System.currentTimeMillis());
                    setLoadTimesOnDay(loadTimesOnDay+1);
                    return canLoadAd;
                }

                return false;
            }

            /**
             * Falls back to A for a missing or unrecognised stored group, so callers never receive
             * null.
             */
            public static GameSDKOption.SplashAdConfig.SplashAdType getGroupType() {
                GameSDKOption.SplashAdConfig.SplashAdType groupType = readGroupType();

                if (groupType == null) {
                    groupType = GameSDKOption.SplashAdConfig.SplashAdType.A;
                }

                return groupType;
            }

            public static int getAdLoadFrequency() {
                return getOptionPrefs().getInt(frequencyKey, 0);
            }

            /**
             * Only the four exact names reach valueOf, so an unknown or empty string returns null
             * and never reaches valueOf's IllegalArgumentException.
             */
            private static GameSDKOption.SplashAdConfig.SplashAdType readGroupType() {
                String group = getOptionPrefs().getString(groupKey);
                if (TextUtils.isEmpty(group) || (!group.equals("A") && !group.equals("B1") && !group.equals("B2") && !group.equals("B3"))) {
                    return null;
                } else {
                    return GameSDKOption.SplashAdConfig.SplashAdType.valueOf(group);
                }

            }

            /**
             * The counter starts at 0 with nothing stored; isCanLoadAd ignores it on a new day.
             */
            private static int getLoadTimesOnDay(){
                return getOptionPrefs().getInt(loadTimesOnDayKey, 0);
            }

            private static void setLoadTimesOnDay(int times) {
                getOptionPrefs().put(loadTimesOnDayKey, times);
            }
        }

        /**
         * Holds the last upgrade config in memory only; it is null until updateGameOption runs and
         * is not restored from the store.
         */
        public static class AppUpgrade {
            public static GameSDKOption.UpgradeConfig mAppUpgradeConfig;
        }

        /**
         * Stores the age-tip text; ageTipsContent returns an empty string until a non-null config
         * is saved.
         */
        public static class AgeTip {
            private static final String ageTipsKey = "SP_KEY_AGE_TIPS_CONTENT";

            private static void saveAgeTips(GameSDKOption.AgeTipsConfig ageTips) {
                if (ageTips != null) {
                    getOptionPrefs().put(ageTipsKey, ageTips.text);
                }
            }

            public static String ageTipsContent() {
                return getOptionPrefs().getString(ageTipsKey, "");
            }
        }

    }

}
