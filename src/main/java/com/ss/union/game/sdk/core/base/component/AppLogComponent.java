/*
 * Starts the AppLog SDK and keeps event headers and network parameters in step with the ids it
 * produces. initAppLog passes the application context, the AP app id and the channel, so
 * AppIdManager.init and ConfigManager.init must run first or empty strings are passed in. Two
 * listeners then react to AppLog. The id listener stores did and iid in EventJSONHeaders and
 * rebuilds the CoreNetClient common parameters, and the OAID listener stores the OAID. This class
 * sets common parameters only from that id callback, so it sets none of them before the first id
 * arrives.
 */
package com.ss.union.game.sdk.core.base.component;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.applog.AppLogIdUpdateListener;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.applog.AppLogOaidListener;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.constant.SDKVersion;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.LGDetectionManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant;
import com.ss.union.game.sdk.core.base.event.EventJSONHeaders;

public class AppLogComponent {
    public static void initAppLog() {
        AppLogManager.getInstance().init(
                GlobalApplicationUtils.getContext(),
                AppIdManager.apAppID(),
                ConfigManager.AppConfig.appChannel(),
                true);
        AppLogManager.getInstance().registerIdUpdateListener(new AppLogIdUpdateListener() {
            @Override
            public void onIdChanged(String did, String iid) {
                LGDetectionManager.getDetectionApi().detection(
                        LGDetectionConstant.DetectionType.APP_LOG,
                        "深度转化返回did，检测未通过",
                        LGDetectionConstant.DetectionState.PASS);
                // Headers are updated before setCommonParams runs. setCommonParams reads iid and
                // did back from AppLogManager rather than from these arguments.
                EventJSONHeaders.getInstance().updateDid(did);
                EventJSONHeaders.getInstance().updateIid(iid);
                setCommonParams();
            }
        });

        AppLogManager.getInstance().registerOaidListener(new AppLogOaidListener() {
            @Override
            public void onOaidLoaded(String oaid) {
                EventJSONHeaders.getInstance().updateOaid(oaid);
            }
        });

        // Reports the init step as passed only after the manager is started and both listeners are
        // registered.
        LGDetectionManager.getDetectionApi().detection(
                LGDetectionConstant.DetectionType.INIT,
                "初始化深度转化SDK",
                LGDetectionConstant.DetectionState.PASS);
    }

    /**
     * Rebuilds the whole parameter set on every id change. Ids and config values are read fresh on
     * each call, so a later syncAppId is reflected at the next change. Both device_type and
     * device_brand get the brand, and numeric values become strings by concatenation with an empty
     * string.
     */
    private static void setCommonParams() {
        CoreNetClient.commonParam("iid", AppLogManager.getInstance().getIid());
        CoreNetClient.commonParam("aid", AppIdManager.apAppID());
        CoreNetClient.commonParam("app_id", AppIdManager.lgAppID());
        CoreNetClient.commonParam("channel", ConfigManager.AppConfig.appChannel());
        CoreNetClient.commonParam("bd_did", AppLogManager.getInstance().getDid());
        CoreNetClient.commonParam("utm_campaign", "open");
        CoreNetClient.commonParam("utm_medium", "sdk");
        CoreNetClient.commonParam("sdk_version", "2012");
        CoreNetClient.commonParam("sdk_version_name", SDKVersion.LG_SDK_VERSION_NAME);
        CoreNetClient.commonParam("sdk_type", SDKVersion.LG_SDK_TYPE_U_SDK);

        // The two client keys and the uuid are added only when non-empty, so an empty key or IMEI
        // is never passed to commonParam.
        if (!TextUtils.isEmpty(AppIdManager.dyAppKey())) {
            CoreNetClient.commonParam("client_key_douyin", AppIdManager.dyAppKey());
        }
        if (!TextUtils.isEmpty(AppIdManager.ttAppKey())) {
            CoreNetClient.commonParam("client_key", AppIdManager.ttAppKey());
        }
        CoreNetClient.commonParam("app_name", ConfigManager.AppConfig.appName());
        CoreNetClient.commonParam("app_name_display", DeviceUtils.getAppName());
        CoreNetClient.commonParam("package", DeviceUtils.getAppPackageName());
        CoreNetClient.commonParam("version_code", DeviceUtils.getVersionCode()+"");
        CoreNetClient.commonParam("version_name", DeviceUtils.getVersionName());
        CoreNetClient.commonParam("device_platform", "android");
        CoreNetClient.commonParam("device_type", DeviceUtils.getBrand());
        CoreNetClient.commonParam("device_brand", DeviceUtils.getBrand());
        CoreNetClient.commonParam("device_model", DeviceUtils.getModel());
        CoreNetClient.commonParam("os_api", DeviceUtils.getOsApi()+"");
        CoreNetClient.commonParam("os_version", DeviceUtils.getOsVersion());
        String imei = DeviceUtils.getImei();
        if(!TextUtils.isEmpty(imei)) {
            CoreNetClient.commonParam("uuid", imei);
        }
    }
}
