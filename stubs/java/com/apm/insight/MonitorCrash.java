// Stand-in for the crash monitor SDK (com.apm.insight): no network. Each monitor keeps its aid, versions,
// tags, channel and reported errors; the first init installs one default uncaught-exception handler that
// records a crash in every monitor it concerns and then passes it on to the previous handler.
package com.apm.insight;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MonitorCrash {
    private static final List<MonitorCrash> monitors = new CopyOnWriteArrayList<>();
    private static boolean handlerInstalled;

    private final String aid;
    private final long versionCode;
    private final String versionName;
    // null for the app monitor: it records every crash
    private final String[] packages;
    private final Map<String, String> tags = new LinkedHashMap<>();
    private final List<Report> reports = new ArrayList<>();
    private final Config config = new Config();

    /**
     * A reported error: a custom one, or an uncaught crash with type "java_crash".
     */
    public static class Report {
        public final String type;
        public final String message;
        public final Throwable throwable;

        Report(String type, String message, Throwable throwable) {
            this.type = type;
            this.message = message;
            this.throwable = throwable;
        }
    }

    public static class Config {
        private volatile String channel;

        public Config setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public String getChannel() {
            return channel;
        }
    }

    private MonitorCrash(String aid, long versionCode, String versionName, String[] packages) {
        this.aid = aid;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.packages = packages;
    }

    /**
     * The context argument is ignored in this stub; the real SDK uses it to set up crash
     * collection for the app.
     */
    public static MonitorCrash init(Context context, String aid, long versionCode, String versionName) {
        return register(new MonitorCrash(aid, versionCode, versionName, null));
    }

    public static MonitorCrash initSDK(Context context, String aid, long sdkVersionCode, String sdkVersionName, String... packages) {
        return register(new MonitorCrash(aid, sdkVersionCode, sdkVersionName, packages));
    }

    private static synchronized MonitorCrash register(MonitorCrash monitor) {
        monitors.add(monitor);
        if (!handlerInstalled) {
            handlerInstalled = true;
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable e) {
                    for (MonitorCrash m : monitors) {
                        if (m.concerns(e)) {
                            m.addReport(new Report("java_crash", String.valueOf(e), e));
                        }
                    }
                    if (previous != null) {
                        previous.uncaughtException(thread, e);
                    }
                }
            });
        }
        return monitor;
    }

    private boolean concerns(Throwable e) {
        if (packages == null) {
            return true;
        }
        for (Throwable t = e; t != null; t = t.getCause()) {
            for (StackTraceElement frame : t.getStackTrace()) {
                for (String p : packages) {
                    if (frame.getClassName().startsWith(p)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public synchronized MonitorCrash addTags(String key, String value) {
        tags.put(key, value);
        return this;
    }

    public Config config() {
        return config;
    }

    public void reportCustomErr(String logType, String message, Throwable throwable) {
        addReport(new Report(logType, message, throwable));
    }

    private synchronized void addReport(Report report) {
        reports.add(report);
    }

    public String getAid() {
        return aid;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public synchronized Map<String, String> getTags() {
        return new LinkedHashMap<>(tags);
    }

    public synchronized List<Report> getReports() {
        return new ArrayList<>(reports);
    }

    /**
     * Every monitor built so far, in init order.
     */
    public static List<MonitorCrash> getMonitors() {
        return new ArrayList<>(monitors);
    }
}
