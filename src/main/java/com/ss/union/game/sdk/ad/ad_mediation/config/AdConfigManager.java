/*
 * Holds process-wide ad settings in static fields, which init() fills from app resources. It also
 * keeps a JSON array string of name/value entries that is edited in memory and later pushed to the
 * mediation SDK. init() must run first; before that the getters return Java defaults (false, 0,
 * null). The personalised-ads choice is kept twice: in SPUtils preferences under
 * lg_personal_ads_type, and as an entry inside data. init() copies the saved preference back into
 * data.
 */
package com.ss.union.game.sdk.ad.ad_mediation.config;

import android.util.Log;

import com.bytedance.msdk.api.TTAdConfig;
import com.bytedance.msdk.api.TTAdsSdk;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.StringUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdConfigManager {
    private static boolean paid;
    private static boolean supportMultiProcess;
    private static boolean useTextureView;
    private static boolean allowShowPageWhenScreenLock;
    private static boolean allowShowNotify;
    private static boolean asyncInit;
    private static int titleBarTheme;
    /**
     * JSON array text of objects shaped {"name":…,"value":…}. It starts as the lg_ad_data resource
     * and is rewritten by updateStoredValue, so getData() returns the edited text.
     */
    private static String data;
    private static String keywords;
    private static int[] directDownloadNetworkTypes;

    public static void init() {
        try {
            // Each read has its own fallback, but if any read throws, the catch leaves this field
            // and all later fields at Java defaults rather than these fallbacks.
            paid = ResourceUtils.getBoolean("lg_ad_paid", false);
            supportMultiProcess = ResourceUtils.getBoolean("lg_ad_support_multi_process", false);
            useTextureView = ResourceUtils.getBoolean("lg_ad_use_textureview", false);
            allowShowPageWhenScreenLock = ResourceUtils.getBoolean("lg_ad_allow_show_page_when_screen_lock", false);
            allowShowNotify = ResourceUtils.getBoolean("lg_ad_allow_show_notify", true);
            asyncInit = ResourceUtils.getBoolean("lg_ad_is_async_init", false);
            titleBarTheme = ResourceUtils.getInteger("lg_ad_title_bar_theme", 1);
            data = ResourceUtils.getString("lg_ad_data");
            keywords = ResourceUtils.getString("lg_ad_keywords");
            directDownloadNetworkTypes = ResourceUtils.getIntegerArray("lg_ad_direct_download_network_type", new int[] {});

            // 用户可修改个性化设置
            savePersonalAdsType(getPersonalAdsType());
        } catch (Throwable throwable) {
            LogUtils.log(throwable,"LGAdConfigManager init Error");
        }

    }

    public static boolean getPaid() {
        return paid;
    }

    public static boolean getSupportMultiProcess() {
        return supportMultiProcess;
    }

    public static boolean getUseTextureView() {
        return useTextureView;
    }

    public static boolean getAllowShowPageWhenScreenLock() {
        return allowShowPageWhenScreenLock;
    }

    public static boolean getAllowShowNotify() {
        return allowShowNotify;
    }

    public static boolean getAsyncInit() {
        return asyncInit;
    }

    public static int getTitleBarTheme() {
        return titleBarTheme;
    }

    public static String getData() {
        return data;
    }

    public static String getKeywords() {
        return keywords;
    }

    public static int[] getDirectDownloadNetworkTypes() {
        return directDownloadNetworkTypes;
    }

    /**
     * 设置校验身份信息参数
     */
    public static void setGameAdapterDid(String gameAdapterDid) {
        // Empty ids are ignored, leaving any existing game_adapter_did entry unchanged.
        if (StringUtils.isEmpty(gameAdapterDid)) {
            return;
        }

        // Only the in-memory data string changes; the SDK sees it only after
        // setCustomData(getData()).
        updateStoredValue("game_adapter_did", gameAdapterDid);
    }

    public static String getPersonalAdsType() {
        // "-1" means no choice has been saved. savePersonalAdsType rejects it, so on a fresh
        // install init() adds no entry.
        return SPUtils.getInstance().getString("lg_personal_ads_type", "-1");
    }

    /**
     * 更新用户个性化设置
     */
    public static void savePersonalAdsType(String type) {
        // Only "0" and "1" are accepted; any other value, including "-1", leaves both stores
        // untouched.
        if ("1".equals(type) || "0".equals(type)) {
            updateStoredValue("personal_ads_type", type);
            SPUtils.getInstance().put("lg_personal_ads_type", type);
        }
    }

    /**
     * 更新存储的内容
     */
    private static <T> void updateStoredValue(String key, T value) {
        // A null, empty or unparseable data string is replaced by a new empty array, and that
        // array becomes data at the end.
        JSONArray jsonArray = null;
        if (!StringUtils.isEmpty(data)) {
            try {
                jsonArray = new JSONArray(data);
            } catch (Throwable ignored) {
            }
        }
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        JSONObject tempJSONObject = null;
        // Only the first object whose name equals key is reused. For example, with data
        // [{"name":"a","value":1}] and key "a", that object's value is overwritten in place.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            String name = jsonObject.optString("name");
            if (key.equals(name)) {
                tempJSONObject = jsonObject;
                break;
            }
        }
        // With no match, a new object is appended, so key "b" turns the example into two entries.
        if (tempJSONObject == null) {
            tempJSONObject = new JSONObject();
            jsonArray.put(tempJSONObject);
        }
        try {
            tempJSONObject.put("name", key);
            tempJSONObject.put("value", value);
        } catch (Throwable ignored) {
        }

        data = jsonArray.toString();
    }


    /**
     * Builds a new config carrying only the given string and pushes it to the SDK; exceptions are
     * logged, not thrown. The parameter shadows the static field, which stays unchanged.
     */
    public static void setCustomData(String data) {
        try {
            TTAdConfig.Builder builder = new TTAdConfig.Builder();
            builder.data(data);
            TTAdsSdk.updatePangleConfig(builder.build());
        } catch(Exception e) {
            LogUtils.log("setCustomDataToTTAd","setCustomDataToTTAd() exception:"+ Log.getStackTraceString(e));
        }

    }
}
