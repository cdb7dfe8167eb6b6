/*
 * Keeps, per model id, one in-memory binding of a download model, its event config and a runnable
 * in a concurrent map. bindQuickApp stores a binding and unBindQuickApp drops it, and both may be
 * called from any thread without extra locking.
 */
package com.ss.android.downloadlib.addownload;

import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the quick-app binding (model, event config, open-app runnable) of each model id.
 */
public class AdQuickAppManager {

    private static final AdQuickAppManager INSTANCE = new AdQuickAppManager();

    private final Map<Long, QuickApp> mQuickApps = new ConcurrentHashMap<>();

    private static class QuickApp {
        final DownloadModel model;
        final DownloadEventConfig eventConfig;
        final Runnable openAppRunnable;

        QuickApp(DownloadModel model, DownloadEventConfig eventConfig, Runnable openAppRunnable) {
            this.model = model;
            this.eventConfig = eventConfig;
            this.openAppRunnable = openAppRunnable;
        }
    }

    private AdQuickAppManager() {
    }

    public static AdQuickAppManager getsInstance() {
        return INSTANCE;
    }

    public void bindQuickApp(DownloadModel model, DownloadEventConfig eventConfig, Runnable openAppRunnable) {
        // Keyed by model.getId(), so a second bind for the same id replaces the first binding; a
        // null model throws NullPointerException here.
        mQuickApps.put(model.getId(), new QuickApp(model, eventConfig, openAppRunnable));
    }

    public void unBindQuickApp(long modelId) {
        // Removing an id that was never bound, or was already removed, changes nothing.
        mQuickApps.remove(modelId);
    }
}
