/*
 * Holds the app identifiers decoded from one secret string and serves them through synchronized
 * static getters. init takes the secret from SharedPreferences first and falls back to the
 * lg_app_id string resource, persisting a secret that came from the resource. syncAppId replaces
 * the secret with a new one and persists it. AppIdEntity decodes the secret with XORUtils.decrypt
 * and parses the result as JSON, one field per key. Until an entity exists, each entity-backed
 * getter returns an empty string, so callers such as AppLogComponent should run after init.
 */
package com.ss.union.game.sdk.core.base.config;

import android.content.Context;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.XORUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import org.json.JSONObject;

public class AppIdManager {

    public static final String SP_NAME_FOR_APP_ID = "game_applog_stats";
    public static final String KEY_APP_ID_IN_SP = "appID";
    /**
     * Replaced as a whole, and only after its constructor succeeds, so a failed decode leaves the
     * previous ids in place.
     */
    private static volatile AppIdEntity appIdEntity;
    public static final String KEY_LG_APP_ID = "lg_app_id";

    /**
     * The stored value wins over the resource. With an empty store and a resource secret S, the
     * entity is built from S and S is written back; on the next launch the store returns S and
     * nothing is written. Any failure, including a bad decode, is logged and leaves appIdEntity
     * unchanged.
     */
    public static synchronized void init() {
        try {
            SPUtils spUtils = SPUtils.getInstance(SP_NAME_FOR_APP_ID, Context.MODE_PRIVATE);
            String secretAppId = null;
            if (spUtils != null) {
                secretAppId = spUtils.getString(KEY_APP_ID_IN_SP, "");
            }
            boolean needSaveToSp = false;
            if (TextUtils.isEmpty(secretAppId)) {
                secretAppId = ResourceUtils.getString(KEY_LG_APP_ID);
                needSaveToSp = true;
            }


            // Neither source had a secret, so the getters keep returning empty strings.
            if (TextUtils.isEmpty(secretAppId)) {
                LogUtils.log("secretAppId is null，please check 【" + KEY_LG_APP_ID + "】in string.xml ");
                return;
            }
            appIdEntity = new AppIdEntity(secretAppId);

            // Written only after decoding succeeded, so an undecodable resource value is not
            // persisted.
            if (needSaveToSp) {
                spUtils.put(KEY_APP_ID_IN_SP, secretAppId);
            }
        } catch (Throwable t) {
            LogUtils.log(t, "AppIdManager init Error");
        }
    }

    private static final class AppIdEntity {
        private String mSecretAppID;

        private static final String KEY_LG_APP_ID = "appID";
        private static final String KEY_AP_APP_ID = "ap_appID";
        private static final String KEY_AD_APP_ID = "ad_appID";
        private static final String KEY_DY_APP_ID = "dy_appID";
        private static final String KEY_TT_APP_ID = "tt_appID";
        private static final String KEY_DY_PLATFORM_APP_ID = "douyin_platform_app_id";
        private static final String KEY_APP_LOG_SCHEME = "applog_schema_url";

        public String mLgAppID;
        public String mApAppID;
        public String mAdAppID;
        public String mDyAppKey;
        public String mTtAppKey;
        public String mDyPlatformAppId;
        public String mAppLogScheme;

        /**
         * The raw secret is kept so syncAppId can detect an unchanged value. This throws if the
         * decrypted text is not valid JSON, and keys absent from the JSON become empty strings
         * through optString.
         */
        public AppIdEntity(String secretAppID) throws Throwable {
            mSecretAppID = secretAppID;
            String rawAppID = XORUtils.decrypt(secretAppID);
            JSONObject jsonObject = new JSONObject(rawAppID);
            mLgAppID = jsonObject.optString(KEY_LG_APP_ID);
            mApAppID = jsonObject.optString(KEY_AP_APP_ID);
            mAdAppID = jsonObject.optString(KEY_AD_APP_ID);
            mDyAppKey = jsonObject.optString(KEY_DY_APP_ID);
            mTtAppKey = jsonObject.optString(KEY_TT_APP_ID);
            mDyPlatformAppId = jsonObject.optString(KEY_DY_PLATFORM_APP_ID);
            mAppLogScheme = jsonObject.optString(KEY_APP_LOG_SCHEME);
        }
    }

    /**
     * Does nothing for an empty secret or for one equal to the current entity's secret, so
     * repeated syncs of the same value skip both decoding and the disk write. A new secret is
     * decoded first; if that throws, the old entity and the stored value both stay, and the
     * exception is dropped without logging.
     */
    public static synchronized void syncAppId(String secretAppId) {
        if (TextUtils.isEmpty(secretAppId)) {
            return;
        }
        if (null != appIdEntity && secretAppId.equals(appIdEntity.mSecretAppID)) {
            return;
        }
        try {
            appIdEntity = new AppIdEntity(secretAppId);
            SPUtils spUtils = SPUtils.getInstance(SP_NAME_FOR_APP_ID, Context.MODE_PRIVATE);
            spUtils.put(KEY_APP_ID_IN_SP, secretAppId);
        } catch (Throwable throwable) {
            //do nothing
        }
    }

    /**
     * Each getter below locks on the class, so it sees the entity last set by init or syncAppId.
     * Each returns an empty string before any entity exists.
     */
    public static synchronized String secretAppId() {
        if (null != appIdEntity) {
            return appIdEntity.mSecretAppID;
        }
        return "";
    }

    public static synchronized String lgAppID() {
        if (null != appIdEntity) {
            return appIdEntity.mLgAppID;
        }
        return "";
    }

    public static synchronized String apAppID() {
        if (null != appIdEntity) {
            return appIdEntity.mApAppID;
        }
        return "";
    }

    public static synchronized String adAppID() {
        if (null != appIdEntity) {
            return appIdEntity.mAdAppID;
        }
        return "";
    }

    public static synchronized String dyAppKey() {
        if (null != appIdEntity) {
            return appIdEntity.mDyAppKey;
        }
        return "";
    }

    public static synchronized String ttAppKey() {
        if (null != appIdEntity) {
            return appIdEntity.mTtAppKey;
        }
        return "";
    }

    public static synchronized String dyPlatformAppId() {
        if (null != appIdEntity) {
            return appIdEntity.mDyPlatformAppId;
        }
        return "";
    }

    public static synchronized String appLogScheme() {
        if (null != appIdEntity) {
            return appIdEntity.mAppLogScheme;
        }
        return "";
    }

    /**
     * Constant values that do not depend on appIdEntity, so this method and sdkDemoAid are not
     * synchronized.
     */
    public static String sdkAid() {
        return "193123";
    }

    public static String sdkDemoAid() {
        return "160247";
    }
}
