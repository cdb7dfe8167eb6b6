package com.ss.union.game.sdk.core.antiAddiction.config;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.antiAddiction.bean.AntiAddictionInfo;

import org.json.JSONObject;

/**
 * Anti-addiction data kept between checks and between starts.
 */
public class AntiAddictionConfig {

    /**
     * The device's last anti-addiction info, in memory and in preferences (one JSON value), so a
     * start without network can still check it.
     */
    public static class Device {
        private static final String TAG = "AntiAddictionConfig";
        private static final String SP_NAME = "lg_anti_addiction";
        private static final String KEY_DEVICE_INFO = "device_info";

        /**
         * Guarded by the class lock through the synchronized methods.
         */
        private static AntiAddictionInfo cachedInfo;

        public static synchronized void update(AntiAddictionInfo info) {
            // Memory is set before the save, so a failed write still leaves the new info readable
            // for this run. A null info clears the memory copy and leaves the stored value as it
            // was.
            cachedInfo = info;
            try {
                JSONObject json = new JSONObject();
                json.put("remainingTime", info.remainingTime);
                json.put("isHoliday", info.isHoliday);
                json.put("isInMinorLimit", info.isInMinorLimit);
                json.put("serverTime", info.serverTime);
                json.put("id", info.id);
                SPUtils.getInstance(SP_NAME).put(KEY_DEVICE_INFO, json.toString());
            } catch (Exception e) {
                LogUtils.log(TAG, "save device info fail: " + e);
            }
        }

        /**
         * The cached info, read from preferences on first use; null when none was ever stored.
         */
        public static synchronized AntiAddictionInfo info() {
            // Preferences are read only while nothing is cached; an unreadable value is logged and
            // read again on the next call.
            if (cachedInfo == null) {
                String saved = SPUtils.getInstance(SP_NAME).getString(KEY_DEVICE_INFO, "");
                if (!TextUtils.isEmpty(saved)) {
                    try {
                        JSONObject json = new JSONObject(saved);
                        AntiAddictionInfo info = new AntiAddictionInfo();
                        // A key missing from the stored JSON keeps the AntiAddictionInfo default.
                        info.remainingTime = json.optInt("remainingTime", info.remainingTime);
                        info.isHoliday = json.optBoolean("isHoliday", info.isHoliday);
                        info.isInMinorLimit = json.optBoolean("isInMinorLimit", info.isInMinorLimit);
                        info.serverTime = json.optLong("serverTime", info.serverTime);
                        info.id = json.optString("id", info.id);
                        cachedInfo = info;
                    } catch (Exception e) {
                        LogUtils.log(TAG, "read device info fail: " + e);
                    }
                }
            }
            return cachedInfo;
        }

        /**
         * Server time of the cached info in epoch seconds; the device clock when nothing is cached.
         */
        public static long serverTime() {
            AntiAddictionInfo info = info();
            // The device clock is in milliseconds, so it is divided by 1000 to match.
            return info == null ? System.currentTimeMillis() / 1000 : info.serverTime;
        }

        /**
         * Remaining play time in minutes.
         */
        public static int remainTime() {
            AntiAddictionInfo info = info();
            return info == null ? AntiAddictionInfo.DEVICE_DEFAULT_REMAINING_TIME : info.remainingTime;
        }

        public static boolean isHoliday() {
            AntiAddictionInfo info = info();
            // No cached info counts as not a holiday.
            return info != null && info.isHoliday;
        }

        /**
         * The play time ran out: no time is left until the server says otherwise, so a start
         * without network shows the time-up dialog at once.
         */
        public static void triggerAnti() {
            // This is the cached object itself, so callers of info() see the 0 before update()
            // saves it.
            AntiAddictionInfo info = info();
            if (info == null) {
                info = new AntiAddictionInfo();
            }
            // Only the remaining time changes; holiday, limit, server time and id stay as they
            // were.
            info.remainingTime = 0;
            update(info);
        }
    }
}
