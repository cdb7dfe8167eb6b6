/*
 * Sets up two crash monitors, one for the host app under its aid and version and one for the SDK
 * under its own APM aid, both tagged with the channel and custom tags. Tags added before init are
 * held in a map and replayed during init. Custom exceptions go to the app monitor, and also to the
 * SDK monitor when their text mentions the SDK package.
 */
package com.ss.union.game.sdk.core.crash;

import android.content.Context;
import android.text.TextUtils;

import com.apm.insight.MonitorCrash;
import com.ss.union.game.sdk.common.util.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

public class InitReporter {
    private static MonitorCrash crashMonitor;
    private static MonitorCrash sdkMonitor;

    private static boolean initialized;

    private static Map<String,String> tags = new HashMap<>();

    static final String SDK_PACKAGE = "com.ss.union.game.sdk";

    public static void init(Context context,String aid,String apm_aid,int apm_sdk_version_code,String apm_sdk_version,String channel, Map<String, String> customTag) {
        synchronized (InitReporter.class) {
            // init is a no-op only when both monitors exist, so a call that stopped partway can
            // run again even though initialized is already true.
            if (initialized && crashMonitor != null && sdkMonitor != null) {
                return;
            }
            initialized = true;
            crashMonitor = MonitorCrash.init(context.getApplicationContext(), aid, DeviceUtils.getVersionCode(), DeviceUtils.getVersionName());
            crashMonitor.config().setChannel(channel);
            // The SDK monitor is scoped to SDK_PACKAGE and carries the host aid as the host_appid
            // tag.
            sdkMonitor = MonitorCrash.initSDK(context.getApplicationContext(), apm_aid, apm_sdk_version_code, apm_sdk_version,SDK_PACKAGE).addTags("host_appid", aid);
            sdkMonitor.config().setChannel(channel);
            if (customTag != null && customTag.size() > 0) {
                for (String key : customTag.keySet()) {
                    crashMonitor.addTags(key,customTag.get(key));
                    sdkMonitor.addTags(key,customTag.get(key));
                }
            }
            // 补上初始化之前缓存的标签
            if (tags != null && tags.size() > 0) {
                // Runs after the custom tags, replaying values buffered by addTag.
                for (Map.Entry<String,String> entry : tags.entrySet()) {
                    crashMonitor.addTags(entry.getKey(),entry.getValue());
                    sdkMonitor.addTags(entry.getKey(),entry.getValue());
                }
            }
        }
    }

    private static void reportToCrashMonitor(String logType, String message, Throwable throwable) {
        // Reads the field once into a local so the null check and the call see the same monitor.
        MonitorCrash monitor = crashMonitor;
        if (monitor != null) {
            monitor.reportCustomErr(logType, message, throwable);
        }
    }


    private static void reportToSdkMonitor(String logType, String message, Throwable throwable) {
        MonitorCrash monitor = sdkMonitor;
        if (monitor != null) {
            monitor.reportCustomErr(logType, message, throwable);
        }
    }

    public static void reportCustomException(String title, String message) {
        if (!TextUtils.isEmpty(message)) {
            // The title becomes the reported message, while the message text is wrapped in a
            // RuntimeException.
            reportToCrashMonitor("customCrash", title, new RuntimeException(message));
            if (message.contains(SDK_PACKAGE)) {
                reportToSdkMonitor("customCrash", title, new RuntimeException(message));
            }
        }
    }
    /**
     * static synchronized locks InitReporter.class, the same lock init holds, so a tag is either
     * buffered before init replays the map or added straight to both monitors.
     */
    public static synchronized void addTag(String tagKey,String tagValue) {
        if (initialized && crashMonitor != null && sdkMonitor != null) {
            sdkMonitor.addTags(tagKey,tagValue);
            crashMonitor.addTags(tagKey,tagValue);
        } else {
            tags.put(tagKey,tagValue);
        }
    }
}
