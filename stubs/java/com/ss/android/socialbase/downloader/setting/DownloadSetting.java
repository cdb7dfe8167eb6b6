// Stand-in for the download engine (com.ss.android.socialbase): reads keys of the download settings JSON.
package com.ss.android.socialbase.downloader.setting;

import org.json.JSONObject;

public class DownloadSetting {
    private static volatile JSONObject sGlobalSettings = new JSONObject();
    private static final DownloadSetting GLOBAL = new DownloadSetting();

    public static void setGlobalSettings(JSONObject settings) {
        sGlobalSettings = settings == null ? new JSONObject() : settings;
    }

    public static DownloadSetting obtainGlobal() {
        return GLOBAL;
    }

    /**
     * The stand-in has no per-task settings: every task reads the global ones.
     */
    public static DownloadSetting obtain(int downloadId) {
        return GLOBAL;
    }

    /**
     * Accepts a boolean or a number (1 = on).
     */
    public boolean optBugFix(String key, boolean defaultValue) {
        Object value = sGlobalSettings.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() == 1;
        }
        return defaultValue;
    }

    public int optInt(String key, int defaultValue) {
        return sGlobalSettings.optInt(key, defaultValue);
    }
}
