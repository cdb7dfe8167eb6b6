/*
 * Builds and holds one shared JSON object of header fields for event reporting: package and OS
 * details, device and display facts, locale, network and timezone data, app and SDK version
 * constants, and identifiers. init() fills it in a fixed order: fillPackageInfo first, returning
 * early on failure, then fillDeviceInfo, then putAppInfo. It reports success only if bd_did and
 * install_id are already non-empty. Those two keys are written only by updateDid, updateIid or the
 * generic update, so they must be set before init for it to succeed. The update methods and
 * getJSONObject all act on the same live object.
 */
package com.ss.union.game.sdk.core.base.event;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ss.union.game.sdk.common.util.AppUtils;
import com.ss.union.game.sdk.common.util.DigestUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.NetworkUtils;
import com.ss.union.game.sdk.common.util.RomUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.StringUtils;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.constant.SDKVersion;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装事件埋点的谁知 headers
 */
public class EventJSONHeaders {
    private static final String TIMEZONE = "timezone";
    private static final String ACCESS = "access";
    private static final String OS = "os";
    private static final String OS_VERSION = "os_version";
    private static final String OS_API = "os_api";
    private static final String ROM = "rom";
    private static final String DEVICE_MODEL = "device_model";
    private static final String LANGUAGE = "language";
    private static final String RESOLUTION = "resolution";
    private static final String BUILD_SERIAL = "build_serial";
    private static final String DISPLAY_DENSITY = "display_density";
    private static final String DENSITY_DPI = "density_dpi";
    private static final String MC = "mc";
    private static final String CARRIER = "carrier";
    private static final String SIG_HASH = "sig_hash";
    //  用户信息
    private static final String OPEN_ID = "open_id";
    private static final String IS_ADULT = "is_adult";
    private static final String ACCOUNT_TYPE = "account_type";
    private static final String DEVICE_BRAND = "device_brand";
    private static final String UDID = "udid";
    private static final String OPEN_UDID = "openudid";
    private static final String CLIENT_UDID = "clientudid";
    private static final String INSTALL_ID = "install_id";
    private static final String BD_DID = "bd_did";
    private static final String OAID = "oaid";
    @Deprecated
    private static final String AID = "aid";
    private static final String LOCAL_APP_ID = "local_app_id";
    private static final String SDK_VERSION = "sdk_version";
    private static final String SDK_VERSION_NAME = "sdk_version_name";
    private static final String SDK_TYPE = "sdk_type";
    private static final String AD_SDK_VERSION = "ad_sdk_version";
    private static final String DY_VERSION = "dy_version";
    private static final String TT_VERSION = "tt_version";
    private static final String APPLOG_VERSION = "applog_version";
    private static final String ONLINE_APPID = "online_appid";
    private static final String PACKAGE = "package";

    private static final String CHANNEL = "channel";
    // 游戏的运行信息
    private static final String DISPLAY_NAME = "display_name";
    // HOST 的版本名
    private static final String APP_VERSION = "app_version";
    private static final String VERSION_CODE = "version_code";

    /**
     * Only the reference is volatile; every fill and update method mutates this one object in
     * place, and volatile says nothing about its contents.
     */
    private volatile JSONObject headers = new JSONObject();
    /**
     * Written only by init, so later calls to updateDid or updateIid do not recompute it.
     */
    private volatile boolean initSuccess = false;

    public boolean isInitSuccess() {
        return initSuccess;
    }


    /**
     * Created eagerly when the class loads and shared by every caller of getInstance.
     */
    private static EventJSONHeaders INSTANCE = new EventJSONHeaders();


    public static EventJSONHeaders getInstance() {
        return INSTANCE;
    }

    /**
     * When package info cannot be read, returns false without filling device or app fields.
     * Otherwise returns whether the required ids are present. Calling init again re-puts the same
     * keys over existing values.
     */
    public boolean init() {
        Context context = GlobalApplicationUtils.getContext();
        boolean good = fillPackageInfo(headers, context);
        if (!good) {
            SdkLogger.error("header初始化，请求必要的版本号信息失败", null);
            return false;
        }
        fillDeviceInfo();
        putAppInfo();
        initSuccess = hasRequiredIds();
        if (!initSuccess) {
            SdkLogger.error("header初始化，请求必要参数did｜iid失败", null);
        } else {
            SdkLogger.debug("header初始化成功");
        }
        return initSuccess;
    }

    /**
     * 必须具备的参数
     */
    private boolean hasRequiredIds() {

        // optString returns "" for a missing key, so a key that is absent and one that is empty
        // both count as missing.
        return (!TextUtils.isEmpty(headers.optString(BD_DID)))
                && (!TextUtils.isEmpty(headers.optString(INSTALL_ID)));
    }


    private int getDensityDpi(Context context) {
        int densityDpi;
        // 使用 DisplayMetrics 获取
        densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        return densityDpi;
    }

    private String getDisplayDensity(Context context) {
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;

        // Buckets by the standard density thresholds (160, 240, 320, 480, 640). For example, 420
        // dpi is at least 320 and below 480, giving "xhdpi"; anything below 160 is "ldpi" and
        // anything from 640 up falls through to "xxxhdpi".
        if (densityDpi < DisplayMetrics.DENSITY_MEDIUM) {
            return "ldpi";
        } else if (densityDpi < DisplayMetrics.DENSITY_HIGH) {
            return "mdpi";
        } else if (densityDpi < DisplayMetrics.DENSITY_XHIGH) {
            return "hdpi";
        } else if (densityDpi < DisplayMetrics.DENSITY_XXHIGH) {
            return "xhdpi";
        } else if (densityDpi < DisplayMetrics.DENSITY_XXXHIGH) {
            return "xxhdpi";
        }
        return "xxxhdpi";
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private void fillDeviceInfo() {
        Context context = GlobalApplicationUtils.getContext();

        // 从 build 中获取的信息
        try {
            headers.put(OS_API, Build.VERSION.SDK_INT);
            headers.put(DEVICE_MODEL, Build.MODEL);

            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

            headers.put(DISPLAY_DENSITY, getDisplayDensity(context));
            headers.put(DENSITY_DPI, displayMetrics.densityDpi);
            // Height comes first: a screen 2340 pixels tall and 1080 wide gives "2340x1080".
            headers.put(RESOLUTION, displayMetrics.heightPixels + "x" + displayMetrics.widthPixels);
            // Stored lowercased here; the unmodified Build.BRAND is also stored under "brand"
            // further down.
            headers.put(DEVICE_BRAND, Build.BRAND.toLowerCase());
            String serial = Build.SERIAL;
            headers.put(BUILD_SERIAL, serial);
        } catch (Exception e) {
        }

        // 这部分来源自 Client
        try {
            String language = context.getResources().getConfiguration().locale
                    .getLanguage();
            if (!StringUtils.isEmpty(language)) {
                headers.put(LANGUAGE, language);
            }

            // MAC地址
            String macAddr = resolveCachedValue(NetworkUtils.getMacAddress(), EventHeaderStore.MAC_ADDR_KEY);

            if (!StringUtils.isEmpty(macAddr)) {
                headers.put(MC, macAddr);
            }

            // 时区
            int timezoneTmp = TimeZone.getDefault().getRawOffset() / 3600000;
            if (timezoneTmp < -12) {
                timezoneTmp = -12;
            }
            if (timezoneTmp > 12) {
                timezoneTmp = 12;
            }
            headers.put(TIMEZONE, timezoneTmp);
            String accessType = NetworkUtils.getNetworkAccessType();
            if (accessType != null) {
                headers.put(ACCESS, accessType);
            }
        } catch (Exception e) {
        }

        String udid = null;

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            assert telephonyManager != null;
            // If this throws, udid stays null and the udid key is omitted later.
            udid = telephonyManager.getDeviceId();
        } catch (Exception e) {
            SdkLogger.debug("failed to get imei: " + e.getMessage());
        }

        String carrierName = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            assert telephonyManager != null;
            carrierName = telephonyManager.getNetworkOperatorName();
        } catch (Exception e) {
            SdkLogger.error("failed to getNetworkOperatorName: ", e);

        }
        StringBuilder sb = new StringBuilder();
        try {
            // The ROM string is an optional vendor prefix followed by Build.VERSION.INCREMENTAL.
            if (RomUtils.isXiaomi()) {
                sb.append("MIUI-");
            }
            sb.append(Build.VERSION.INCREMENTAL);
        } catch (Throwable e) {
        }
        // Fetched outside any try, and each is put below only when non-empty.
        String openUdid = UdidProvider.getOpenUdid(context);
        String clientUdid = UdidProvider.getClientUdid(context);
        try {
            if (!StringUtils.isEmpty(udid)) {
                headers.put(UDID, udid);
            }

            if (!StringUtils.isEmpty(carrierName)) {
                headers.put(CARRIER, carrierName);
            }

            if (!StringUtils.isEmpty(clientUdid)) {
                headers.put(CLIENT_UDID, clientUdid);
            }
            if (!StringUtils.isEmpty(openUdid)) {
                headers.put(OPEN_UDID, openUdid);
            }
            if (!StringUtils.isEmpty(Build.BRAND)) {
                headers.put("brand", Build.BRAND);
            }
            if (sb.length() > 0) {
                String rom = sb.toString();
                headers.put(ROM, rom);
            }
        } catch (JSONException e) {
            SdkLogger.error("prepareUDID exception: ", e);
        }
    }


    /**
     * Hashes only the first signing certificate as MD5 hex. Returns without writing when there is
     * no signature, and logs errors instead of throwing them.
     */
    private void putSignatureHash(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(),
                            PackageManager.GET_SIGNATURES);
            if (packageInfo == null || packageInfo.signatures == null
                    || packageInfo.signatures.length < 1) {
                return;
            }
            Signature signature = packageInfo.signatures[0];
            if (signature == null) {
                return;
            }
            String hash = DigestUtils.md5Hex(signature.toByteArray());
            if (hash != null) {
                headers.put(SIG_HASH, hash);
            }
        } catch (Exception e) {
            SdkLogger.error("failed to get package signature: ", e);
        }
    }


    /**
     * 获取最终的值，缓存策略为非空覆盖之前的值
     */
    private String resolveCachedValue(String curValue, String key) {
        // Non-empty values overwrite the cache. For example, current "" with stored "a" returns
        // "a"; current "b" with stored "a" saves "b" and returns "b"; current "b" with stored "b"
        // returns "b" without writing.
        String saveValue = EventHeaderStore.getValue(key);
        // 本次为空切上次值存在，使用上次
        if (TextUtils.isEmpty(curValue) && !TextUtils.isEmpty(saveValue)) {
            return saveValue;
        } else {
            /// 如果本次有值且和之前的不同，就保存一下
            if (!TextUtils.isEmpty(curValue) && !TextUtils.equals(curValue, saveValue)) {
                EventHeaderStore.putValue(key, curValue);
            }

            // A null current value with nothing stored becomes "", so callers never receive null.
            return curValue == null ? "" : curValue;
        }
    }

    /**
     * Persists header values in a named SPUtils store, so they can be reused when a later reading
     * comes back empty.
     */
    private static class EventHeaderStore {
        private static final String SP_NAME = "lg_event_header_stats";

        private static final String MAC_ADDR_KEY = "mac_addr";

        private static void putValue(String key, String value) {
            SPUtils.getInstance(SP_NAME).put(key, value);
        }

        private static String getValue(String key) {
            // The "" default makes a missing key look the same as an empty one to
            // resolveCachedValue.
            return SPUtils.getInstance(SP_NAME).getString(key, "");
        }

    }

    /**
     * Writes version constants and configured ids. One JSONException skips the rest of the block.
     * The signature hash is added only when AppUtils.isDebug reports false.
     */
    private void putAppInfo() {
        Context context = GlobalApplicationUtils.getContext();
        try {
            headers.put(LOCAL_APP_ID, AppIdManager.lgAppID());
            headers.put(SDK_TYPE, SDKVersion.LG_SDK_TYPE_U_SDK);
            headers.put(CHANNEL, ConfigManager.AppConfig.appChannel());
            headers.put(SDK_VERSION, SDKVersion.LG_SDK_VERSION_CODE);
            headers.put(SDK_VERSION_NAME, SDKVersion.LG_SDK_VERSION_NAME);
            headers.put(AD_SDK_VERSION, SDKVersion.SDK_VERSION_AD_PANGOLIN);
            headers.put(DY_VERSION, SDKVersion.SDK_VERSION_TIKTOK_LOGIN);
            headers.put(APPLOG_VERSION, SDKVersion.SDK_VERSION_APPLOG);
        } catch (JSONException e) {
            SdkLogger.debug("initAppInfo fail:", e);
        }
        if (!AppUtils.isDebug(context)) {
            putSignatureHash(context);
        }
    }

    /**
     * Writes into the passed object. On any exception it returns false, but keys put before the
     * failure stay in place.
     */
    private boolean fillPackageInfo(JSONObject headers, Context context) {
        // 包名 版本

        try {
            String packageName = context.getPackageName();
            headers.put(PACKAGE, packageName);
            headers.put(OS, "Android");
            headers.put(OS_VERSION, Build.VERSION.RELEASE);
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            headers.put(APP_VERSION, packageInfo.versionName);
            headers.put(VERSION_CODE, packageInfo.versionCode);
            // Adds display_name only when the app label is a string resource id (labelRes > 0); a
            // label without a resource id is skipped.
            if (packageInfo.applicationInfo != null && packageInfo.applicationInfo.labelRes > 0) {
                headers.put(DISPLAY_NAME, context.getString(packageInfo.applicationInfo.labelRes));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 更新任意值
     */
    public void update(String key, String value) {

        try {
            headers.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updateUserInfo(String openID, String accountType, boolean isAdult) {

        try {
            headers.put(OPEN_ID, openID);
            headers.put(ACCOUNT_TYPE, accountType);
            // Stored as 1 or 0. updateDeviceAdultInfo writes the same key, so whichever call runs
            // last wins.
            headers.put(IS_ADULT, isAdult ? 1 : 0);
        } catch (Exception ignore) {

        }
    }

    public void updateDeviceAdultInfo(boolean isAdult) {
        try {
            headers.put(IS_ADULT, isAdult ? 1 : 0);
        } catch (Exception ignore) {
        }
    }

    public void updateOaid(String oaid) {
        try {
            headers.put(OAID, oaid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updateDid(String did) {
        try {
            // This key and install_id are the two that hasRequiredIds checks; set both before init
            // for initSuccess to become true.
            headers.put(BD_DID, did);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updateIid(String iid) {
        try {
            headers.put(INSTALL_ID, iid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void updateOnlineAppId(String onlineAppId) {

        try {
            headers.put(ONLINE_APPID, onlineAppId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live object rather than a copy, so later updates are visible through this
     * reference and changes made through it alter the headers.
     */
    public JSONObject getJSONObject() {
        return headers;
    }

    /**
     * open udid
     */
    public String getOpenUDID(Context context) {
        // optString yields "" before init or when the key was never set. The fallback value from
        // UdidProvider is returned but not stored in headers.
        String openUdid = headers.optString(OPEN_UDID);

        if (TextUtils.isEmpty(openUdid)) {
            return UdidProvider.getOpenUdid(context);
        }
        return openUdid;
    }

}
