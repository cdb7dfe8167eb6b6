/*
 * Process-wide static registry that other download classes read for the application context, the
 * settings JSON, the network factory, the event logger and the optional listeners. Setters write
 * volatile fields, so a value set on one thread is seen by readers on other threads. Nothing here
 * orders the calls: getters return null until their setter runs, except for settings, user info,
 * monitor and network factory, which start with non-null defaults.
 */
package com.ss.android.downloadlib.addownload;

import android.content.Context;

import com.ss.android.download.api.config.AppStatusChangeListener;
import com.ss.android.download.api.config.DownloadActionListener;
import com.ss.android.download.api.config.DownloadAutoInstallInterceptListener;
import com.ss.android.download.api.config.DownloadCleanManager;
import com.ss.android.download.api.config.DownloadClearSpaceListener;
import com.ss.android.download.api.config.DownloadEventLogger;
import com.ss.android.download.api.config.DownloadMonitor;
import com.ss.android.download.api.config.DownloadNetworkFactory;
import com.ss.android.download.api.config.DownloadSettings;
import com.ss.android.download.api.config.IHttpCallback;
import com.ss.android.download.api.config.UserInfoListener;
import com.ss.android.socialbase.appdownloader.depend.AppDownloadMonitorListener;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.constant.SDKVersion;

import java.util.Map;

import org.json.JSONObject;

/**
 * Process-wide holder of the context and the hooks configured through DownloadConfigure.
 */
public class GlobalInfo {
    private static final String TAG = "GlobalInfo";

    /**
     * Holds the application context where one exists, so an Activity passed to setContext is not
     * kept alive.
     */
    private static volatile Context sContext;
    private static volatile DownloadSettings sDownloadSettings;
    private static volatile DownloadEventLogger sDownloadEventLogger;
    private static volatile DownloadActionListener sDownloadActionListener;
    private static volatile AppDownloadMonitorListener sDownloadMonitorListener;
    private static volatile AppStatusChangeListener sAppStatusChangeListener;
    private static volatile DownloadAutoInstallInterceptListener sAutoInstallInterceptListener;
    private static volatile DownloadClearSpaceListener sDownloadClearSpaceListener;
    private static volatile String sFileProviderAuthority;

    /**
     * Fixed listener with no setter that reports an empty device id.
     */
    private static final UserInfoListener sUserInfoListener = new UserInfoListener() {
        @Override
        public String getDeviceId() {
            return "";
        }
    };

    /**
     * Exceptions are only logged as the message, a colon and the throwable's text; nothing is
     * rethrown.
     */
    private static final DownloadMonitor sTTMonitor = new DownloadMonitor() {
        @Override
        public void monitorException(Throwable throwable, String msg) {
            LogUtils.log(TAG, msg + ": " + throwable);
        }
    };

    /**
     * Until a real factory is set, every request fails at once through callback.onError, so
     * callers get an error instead of waiting on a silent no-op.
     */
    private static volatile DownloadNetworkFactory sDownloadNetworkFactory = new DownloadNetworkFactory() {
        @Override
        public void execute(String method, String url, Map<String, Object> params, IHttpCallback callback) {
            callback.onError(new IllegalStateException("no DownloadNetworkFactory set"));
        }

        @Override
        public void postBody(String url, byte[] body, String contentType, int timeOut, IHttpCallback callback) {
            callback.onError(new IllegalStateException("no DownloadNetworkFactory set"));
        }
    };

    /**
     * Keeps the application context.
     */
    public static void setContext(Context context) {
        if (context != null) {
            // Falls back to the given context when getApplicationContext returns null; a null
            // argument keeps the previous context.
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setDownloadSettings(DownloadSettings settings) {
        sDownloadSettings = settings;
    }

    /**
     * Never null: an empty object when no settings are set.
     */
    public static JSONObject getDownloadSettings() {
        DownloadSettings settings = sDownloadSettings;
        // A settings object whose get returns null is treated the same as having no settings.
        JSONObject json = settings == null ? null : settings.get();
        // The empty object is new on each call, so anything a caller writes into it is not kept.
        return json == null ? new JSONObject() : json;
    }

    /**
     * No clean manager is configured here.
     */
    public static DownloadCleanManager getCleanManager() {
        return null;
    }

    public static String getSdkVersion() {
        // Reports the host SDK's version-name constant.
        return SDKVersion.LG_SDK_VERSION_NAME;
    }

    public static UserInfoListener getUserInfoListener() {
        return sUserInfoListener;
    }

    public static void setDownloadNetworkFactory(DownloadNetworkFactory factory) {
        // Passing null replaces the default too, after which getDownloadNetworkFactory returns
        // null.
        sDownloadNetworkFactory = factory;
    }

    public static DownloadNetworkFactory getDownloadNetworkFactory() {
        return sDownloadNetworkFactory;
    }

    public static DownloadMonitor getTTMonitor() {
        return sTTMonitor;
    }

    public static void setDownloadEventLogger(DownloadEventLogger logger) {
        sDownloadEventLogger = logger;
    }

    /**
     * Null until set.
     */
    public static DownloadEventLogger getDownloadEventLogger() {
        return sDownloadEventLogger;
    }

    public static void setDownloadActionListener(DownloadActionListener listener) {
        sDownloadActionListener = listener;
    }

    public static DownloadActionListener getDownloadActionListener() {
        return sDownloadActionListener;
    }

    public static void setDownloadMonitorListener(AppDownloadMonitorListener listener) {
        sDownloadMonitorListener = listener;
    }

    public static AppDownloadMonitorListener getDownloadMonitorListener() {
        return sDownloadMonitorListener;
    }

    public static void setAppStatusChangeListener(AppStatusChangeListener listener) {
        sAppStatusChangeListener = listener;
    }

    public static AppStatusChangeListener getAppStatusChangeListener() {
        return sAppStatusChangeListener;
    }

    public static void setDownloadAutoInstallInterceptListener(DownloadAutoInstallInterceptListener listener) {
        sAutoInstallInterceptListener = listener;
    }

    public static DownloadAutoInstallInterceptListener getDownloadAutoInstallInterceptListener() {
        return sAutoInstallInterceptListener;
    }

    public static void setFileProviderAuthority(String authority) {
        // Stored as given and returned unchanged by the getter; null until set.
        sFileProviderAuthority = authority;
    }

    public static String getFileProviderAuthority() {
        return sFileProviderAuthority;
    }

    public static void setDownloadClearSpaceListener(DownloadClearSpaceListener listener) {
        sDownloadClearSpaceListener = listener;
    }

    public static DownloadClearSpaceListener getDownloadClearSpaceListener() {
        return sDownloadClearSpaceListener;
    }
}
