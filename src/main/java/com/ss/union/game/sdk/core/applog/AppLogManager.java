/*
 * Wraps the AppLog SDK behind AppLogApi as an eagerly created singleton. It configures the SDK,
 * forwards events and ids, and writes adult status into a custom header. Two observer classes
 * registered in init receive id and oaid callbacks from AppLog and fan them out to listener lists
 * held here. Each notify pass snapshots its list, clears it and then calls the snapshot, so a
 * listener fires once per registration and must register again for later updates. Listeners
 * registered after the ids or an oaid are already known are served at once from AppLog's current
 * ids or the cached oaid.
 */
package com.ss.union.game.sdk.core.applog;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IDataObserver;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.constant.SDKVersion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AppLogManager implements AppLogApi {
    private static final String OPEN_ID_KEY = "open_id";
    private static final String IS_ADULT_KEY = "is_adult";
    private static final String LOCAL_APP_ID_KEY = "local_app_id";
    private static final String HEADER_KEY = "lgsdk_header";
    private static AppLogManager instance = new AppLogManager();
    private final List<AppLogIdUpdateListener> idUpdateListeners = new ArrayList<>();
    private final List<AppLogOaidListener> oaidListeners = new ArrayList<>();

    /**
     * Holds the last non-empty oaid from OaidObserver. It stays null until one arrives and is
     * never cleared, so later registrants can be replayed.
     */
    private String oaid;

    public static AppLogManager getInstance() {
        return instance;
    }

    @Override
    public void init(Context context, String appId, String appLogChannel, boolean enablePlaySession) {
        try {
            LogUtils.log("appLog init() -- start：" + appId + ",appLogChannel:" + appLogChannel + ",enablePlaySession:" + enablePlaySession);
            InitConfig initConfig = new InitConfig(appId, appLogChannel);
            initConfig.setEnablePlay(enablePlaySession);
            initConfig.setAbEnable(true);
            initConfig.setAutoStart(true);
            // The no-op logger discards AppLog's own log output.
            initConfig.setLogger(new ILogger() {
                @Override
                public void log(String msg, Throwable t) {
                }
            });
            // Observers are attached before AppLog.init is called. Any exception in this block,
            // including one from init, is logged and swallowed, so callers get no failure signal.
            AppLog.addDataObserver(new DataObserver());
            AppLog.setOaidObserver(new OaidObserver());
            AppLog.init(context, initConfig);
            LogUtils.log("appLog init() -- done");
        } catch (Exception e) {
            LogUtils.log(e, "appLog init fail");
        }
    }

    @Override
    public String getDid() {
        return AppLog.getDid();
    }

    @Override
    public String getIid() {
        return AppLog.getIid();
    }

    @Override
    public void onEventV3(String event, JSONObject params) {
        AppLog.onEventV3(event, params);
    }

    @Override
    public void onEventV3(String event, String params) {
        JSONObject paramsJson = null;
        // Malformed JSON drops the event entirely after logging; nothing is sent in its place.
        try {
            paramsJson = new JSONObject(params);
        } catch (Exception e) {
            LogUtils.log(e, "onEventV3 StringToJSONObject fail:eventName:" + event + "extra:" + params);
            return;
        }
        AppLog.onEventV3(event, paramsJson);
    }

    @Override
    public void registerIdUpdateListener(AppLogIdUpdateListener listener) {
        idUpdateListeners.add(listener);
        // If both ids are already non-empty, the new listener is called at once. Because
        // notifyIdListeners drains the whole list, any other pending listeners are called in the
        // same pass.
        if (!TextUtils.isEmpty(AppLog.getDid()) && !TextUtils.isEmpty(AppLog.getIid())) {
            notifyIdListeners();
        }
    }

    @Override
    public void unRegisterIdUpdateListener(AppLogIdUpdateListener listener) {
        idUpdateListeners.remove(listener);
    }

    @Override
    public void registerOaidListener(AppLogOaidListener listener) {
        oaidListeners.add(listener);
        // Replays the cached oaid. As with ids, this also drains every listener still waiting.
        if (!TextUtils.isEmpty(oaid)) {
            notifyOaidListeners(oaid);
        }
    }

    @Override
    public void unRegisterOaidListener(AppLogOaidListener listener) {
        oaidListeners.remove(listener);
    }

    @Override
    public void updateUserInfo(String openId, String userId, boolean isAdult, String localAppId) {
        try {
            JSONObject headerJSON = new JSONObject();
            // open_id is omitted when empty. is_adult is always written as 1 or 0 (true becomes
            // 1), together with local_app_id, all nested under lgsdk_header.
            if (!TextUtils.isEmpty(openId)) {
                headerJSON.put(OPEN_ID_KEY, openId);
            }
            headerJSON.put(IS_ADULT_KEY, isAdult ? 1 : 0);
            headerJSON.put(LOCAL_APP_ID_KEY, localAppId);
            HashMap<String, Object> maps = new HashMap<>();
            maps.put(HEADER_KEY, headerJSON);
            AppLog.setHeaderInfo(maps);
        } catch (Throwable throwable) {
            LogUtils.log(throwable, "用户成年信息AppLog同步失败");
        }
    }

    @Override
    public void updateDeviceAdultInfo(boolean isAdult, String localAppId) {
        try {
            // Same header layout as updateUserInfo, but with no open_id key.
            JSONObject headerJSON = new JSONObject();
            headerJSON.put(IS_ADULT_KEY, isAdult ? 1 : 0);
            headerJSON.put(LOCAL_APP_ID_KEY, localAppId);
            HashMap<String, Object> maps = new HashMap<>();
            maps.put(HEADER_KEY, headerJSON);
            AppLog.setHeaderInfo(maps);
        } catch (Throwable throwable) {
            LogUtils.log(throwable, "设备成年信息AppLog同步失败");
        }
    }

    private void notifyOaidListeners(String oaid) {
        if (oaidListeners != null && oaidListeners.size() > 0) {
            // 支持反注册，避免多次调用 callback
            AppLogOaidListener[] listeners = oaidListeners.toArray(new AppLogOaidListener[0]);
            oaidListeners.clear();
            for (AppLogOaidListener listener : listeners) {
                listener.onOaidLoaded(oaid);
            }
        }
    }

    private void notifyIdListeners() {
        if (idUpdateListeners != null && idUpdateListeners.size() > 0) {
            // 支持反注册，避免多次调用 callback
            AppLogIdUpdateListener[] listeners = idUpdateListeners.toArray(new AppLogIdUpdateListener[0]);
            idUpdateListeners.clear();
            for (AppLogIdUpdateListener listener : listeners) {
                // The ids are read from AppLog for each listener, not taken from the observer
                // callback arguments.
                listener.onIdChanged(AppLog.getDid(), AppLog.getIid());
            }
        }
    }

    /**
     * 获取AppLogSDK的版本号
     *
     * @return AppLogSDK的版本号
     */
    @Override
    public String getVersion() {
        return SDKVersion.SDK_VERSION_APPLOG;
    }

    class DataObserver implements IDataObserver {

        @Override
        public void onIdLoaded(String did, String iid, String ssid) {
            LogUtils.log("onIdLoaded did:" + did + " iid:" + iid + " ssid:" + ssid);
            // Notification depends on AppLog's current getters, not on the did and iid passed in,
            // so it fires only once both are non-empty.
            if (!TextUtils.isEmpty(AppLog.getDid()) && !TextUtils.isEmpty(AppLog.getIid())) {
                notifyIdListeners();
            }
        }

        @Override
        public void onRemoteIdGet(boolean idChanged, String oldDid, String did, String oldIid, String iid, String oldSsid, String ssid) {
            LogUtils.log("changed: " + idChanged + " onIdChanged did:" + oldDid + " newDid:" + did + " iid:" + oldIid + " newIid:" + iid + " ssid:" + oldSsid + " newSsid:" + ssid);
            // Runs whether or not idChanged is true, as long as both current ids are non-empty.
            if (!TextUtils.isEmpty(AppLog.getDid()) && !TextUtils.isEmpty(AppLog.getIid())) {
                notifyIdListeners();
            }
        }

        @Override
        public void onRemoteAbConfigGet(boolean success, JSONObject abConfig) {

        }

        @Override
        public void onAbVidsChange(String vids, String extras) {

        }

        @Override
        public void onRemoteConfigGet(boolean success, JSONObject config) {

        }
    }

    class OaidObserver implements IOaidObserver {
        @Override
        public void onOaidLoaded(IOaidObserver.Oaid oaid) {
            // oaid is logged only after the null check.
            if (oaid != null && !TextUtils.isEmpty(oaid.id)) {
                LogUtils.log("oaid: " + oaid.id);
                // The oaid is cached before notifying, so a listener that registers again from
                // inside its callback is replayed the same value.
                AppLogManager.this.oaid = oaid.id;
                notifyOaidListeners(oaid.id);
            }
        }
    }
}
