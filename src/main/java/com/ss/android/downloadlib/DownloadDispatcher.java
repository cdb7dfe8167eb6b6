/*
 * Routes download operations, keyed by download URL, to per-URL handler objects, and sends
 * download lifecycle events to registered completion listeners on the main thread. A lazily
 * created singleton holds two pools: handlers bound to a URL in a concurrent map, and idle
 * handlers in a copy-on-write list that bind reuses before it builds a new CommonDownloadHandler.
 * A URL must be bound first, because cancel, action and isStarted only act on a handler already in
 * the in-use map and otherwise do nothing. unbind returns a handler to the idle list once the
 * handler reports it is free, and prunes long-idle handlers at most every five minutes. Each
 * notify method posts one Runnable to the main looper that calls every plain or still-reachable
 * soft-referenced listener.
 */
package com.ss.android.downloadlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ss.android.download.api.config.IDownloadButtonClickListener;
import com.ss.android.download.api.config.OnItemClickListener;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.DownloadStatusChangeListener;
import com.ss.android.download.api.download.extend.DownloadCompletedListener;
import com.ss.android.downloadlib.addownload.CommonDownloadHandler;
import com.ss.android.downloadlib.addownload.DownloadHandler;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadDispatcher {

    /**
     * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed instance, which the double-checked locking needs.
     */
    private static volatile DownloadDispatcher sAdDownloadDispatcher;

    /**
     * Idle handlers waiting for reuse. unbind appends to the end and tryReuseIdleHandler takes
     * index 0, so the handler that has been idle longest is reused first.
     */
    private final List<DownloadHandler> mUsableDownloadHandlerPool = new CopyOnWriteArrayList<>();
    /**
     * Holds at most one handler per download URL, because put replaces any earlier entry for the
     * same key.
     */
    private final Map<String, DownloadHandler> mUsingDownloadHandlerPool = new ConcurrentHashMap<>();
    /**
     * Typed as Object because entries are either DownloadCompletedListener instances or
     * SoftReference wrappers of them, depending on the setting read in
     * addDownloadCompletedListener.
     */
    private final CopyOnWriteArrayList<Object> mDownloadCompletedListenerList = new CopyOnWriteArrayList<>();

    /**
     * Wall-clock millis of the last prune attempt. It starts at 0, so the first unbind that finds
     * a handler always passes the five-minute check.
     */
    private long mLastClearHandlerPoolTimeStamp;

    /**
     * Bound to the main looper, so callbacks posted here run on the UI thread whatever thread
     * calls the notify methods.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadDispatcher() {

    }

    public static DownloadDispatcher getInstance() {
        if (sAdDownloadDispatcher == null) {
            synchronized (DownloadDispatcher.class) {
                if (sAdDownloadDispatcher == null) {
                    sAdDownloadDispatcher = new DownloadDispatcher();
                }
            }
        }
        return sAdDownloadDispatcher;
    }

    public void bind(Context context, int listenerHash, DownloadStatusChangeListener downloadStatusChangeListener,
                     DownloadModel downloadModel) {
        // The URL is the pool key, so a missing model or empty URL cannot be bound and is ignored.
        if (downloadModel == null || TextUtils.isEmpty(downloadModel.getDownloadUrl())) {
            return;
        }
        DownloadHandler downloadHandler = mUsingDownloadHandlerPool.get(downloadModel.getDownloadUrl());
        // A handler already bound to this URL gets the extra listener under listenerHash and the
        // newest model, and no second handler is created.
        if (downloadHandler != null) {
            downloadHandler.setContext(context)
                    .addStatusChangeListener(listenerHash, downloadStatusChangeListener)
                    .setDownloadModel(downloadModel)
                    .onBind();
            return;
        }
        // The emptiness test is repeated inside the synchronized tryReuseIdleHandler, which falls
        // back to creating a handler if another thread took the last idle one in between.
        if (!mUsableDownloadHandlerPool.isEmpty()) {
            tryReuseIdleHandler(context, listenerHash, downloadStatusChangeListener, downloadModel);
        } else {
            createNewHandler(context, listenerHash, downloadStatusChangeListener, downloadModel);
        }
    }

    public CommonDownloadHandler getCommonDownloadHandler(String downloadUrl) {
        // Returns null for an empty URL, an unbound URL, or a bound handler of another
        // DownloadHandler type.
        if (mUsingDownloadHandlerPool == null || mUsingDownloadHandlerPool.size() == 0
                || TextUtils.isEmpty(downloadUrl)) {
            return null;
        }
        DownloadHandler downloadHandler = mUsingDownloadHandlerPool.get(downloadUrl);
        if (downloadHandler instanceof CommonDownloadHandler) {
            return (CommonDownloadHandler) downloadHandler;
        }
        return null;
    }

    /**
     * Synchronized so that the size check and remove(0) cannot be split by another caller of this
     * method.
     */
    private synchronized void tryReuseIdleHandler(Context context, int listenerHash, DownloadStatusChangeListener downloadStatusChangeListener,
                                                  DownloadModel downloadModel) {
        DownloadHandler downloadHandler;
        if (mUsableDownloadHandlerPool.size() <= 0) {
            createNewHandler(context, listenerHash, downloadStatusChangeListener, downloadModel);
        } else {
            downloadHandler = mUsableDownloadHandlerPool.remove(0);
            downloadHandler.setContext(context)
                    .addStatusChangeListener(listenerHash, downloadStatusChangeListener)
                    .setDownloadModel(downloadModel)
                    .onBind();
            // Registering under the URL is what lets later action, cancel and isStarted calls find
            // this handler.
            mUsingDownloadHandlerPool.put(downloadModel.getDownloadUrl(), downloadHandler);
        }
    }

    private void createNewHandler(Context context, int listenerHash, DownloadStatusChangeListener downloadStatusChangeListener,
                                  DownloadModel downloadModel) {
        if (downloadModel == null) {
            return;
        }
        // Handlers built here are always CommonDownloadHandler, so getCommonDownloadHandler's
        // instanceof check succeeds for them.
        DownloadHandler downloadHandler = new CommonDownloadHandler();
        downloadHandler.setContext(context)
                .addStatusChangeListener(listenerHash, downloadStatusChangeListener)
                .setDownloadModel(downloadModel)
                .onBind();
        mUsingDownloadHandlerPool.put(downloadModel.getDownloadUrl(), downloadHandler);
    }

    public void unbind(String downloadUrl, int listenerHash) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        DownloadHandler downloadHandler = mUsingDownloadHandlerPool.get(downloadUrl);
        if (downloadHandler != null) {
            // Only when the handler's onUnbind reports true does it leave the URL map. After that,
            // action and cancel for this URL do nothing until the URL is bound again.
            if (downloadHandler.onUnbind(listenerHash)) {
                mUsableDownloadHandlerPool.add(downloadHandler);
                mUsingDownloadHandlerPool.remove(downloadUrl);
            }

            // Runs on every unbind that finds a handler, even one that stays in use. The throttle
            // in tryClearHandlerPool keeps this cheap.
            tryClearHandlerPool();
        }
    }

    public void cancel(String downloadUrl) {
        // Cancels without asking the handler to notify about the cancellation.
        cancel(downloadUrl, false);
    }

    public void cancel(String downloadUrl, boolean notifyCancel) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        DownloadHandler downloadHandler = mUsingDownloadHandlerPool.get(downloadUrl);
        if (downloadHandler != null) {
            downloadHandler.cancelDownload(notifyCancel);
        }
    }

    public void action(String downloadUrl, long modelId, int clickType) {
        // Passes null event config and controller to the full overload.
        action(downloadUrl, modelId, clickType, null, null);
    }

    public void action(String downloadUrl, long modelId, int clickType,
                       DownloadEventConfig downloadEventConfig, DownloadController downloadController) {
        action(downloadUrl, modelId, clickType, downloadEventConfig, downloadController, null, null);
    }

    public void action(String downloadUrl, long modelId, int clickType,
            DownloadEventConfig downloadEventConfig, DownloadController downloadController,
            OnItemClickListener onItemClickListener, IDownloadButtonClickListener downloadButtonClickListener) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        DownloadHandler downloadHandler = mUsingDownloadHandlerPool.get(downloadUrl);
        if (downloadHandler != null) {
            // Every setter is called with whatever was passed, nulls included, before
            // handleDownload(clickType) runs the click.
            downloadHandler.setModelId(modelId)
                    .setDownloadEventConfig(downloadEventConfig)
                    .setDownloadController(downloadController)
                    .setOnItemClickListener(onItemClickListener)
                    .setDownloadButtonClickListener(downloadButtonClickListener)
                    .handleDownload(clickType);
        }
    }

    public void action(String downloadUrl, long modelId, int clickType,
                       DownloadEventConfig downloadEventConfig, DownloadController downloadController,
                       DownloadModel downloadModel) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        DownloadHandler downloadHandler = mUsingDownloadHandlerPool.get(downloadUrl);
        if (downloadHandler != null) {
            // The model is replaced first, then delegation looks the handler up again and runs the
            // click with null item and button listeners.
            downloadHandler.setDownloadModel(downloadModel);
        }
        action(downloadUrl, modelId, clickType, downloadEventConfig, downloadController);
    }

    public void addDownloadCompletedListener(DownloadCompletedListener downloadCompletedListener) {
        if (downloadCompletedListener == null) {
            return;
        }
        // The flag is read on each call. When it is on, the listener is held only softly, so the
        // garbage collector may clear it under memory pressure unless the caller keeps its own
        // strong reference.
        if (DownloadSetting.obtainGlobal().optBugFix("fix_listener_oom", false)) {
            mDownloadCompletedListenerList.add(new SoftReference(downloadCompletedListener));
        } else {
            mDownloadCompletedListenerList.add(downloadCompletedListener);
        }
    }

    public void removeDownloadCompletedListener(DownloadCompletedListener downloadCompletedListener) {
        if (DownloadSetting.obtainGlobal().optBugFix("fix_listener_oom", false)) {
            // Matches the referent by identity and removes only the first matching entry, so a
            // listener added twice keeps one registration.
            for (Object listener : mDownloadCompletedListenerList) {
                if (listener instanceof SoftReference && ((SoftReference<DownloadCompletedListener>) listener).get() == downloadCompletedListener) {
                    mDownloadCompletedListenerList.remove(listener);
                    return;
                }
            }
        } else {
            // CopyOnWriteArrayList.remove drops the first entry equal to the listener.
            mDownloadCompletedListenerList.remove(downloadCompletedListener);
        }
    }

    public boolean isStarted(String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return false;
        }
        DownloadHandler downloadHandler = mUsingDownloadHandlerPool.get(downloadUrl);
        // False for an empty URL or a URL with no bound handler, without asking any handler.
        return downloadHandler != null && downloadHandler.isDownloadStarted();
    }

    private void tryClearHandlerPool() {
        // Example: if the last attempt was at 1,000,000 and now is 1,200,000, the gap 200,000 is
        // below 300,000 and the method returns. At 1,300,000 the gap equals 300,000, which is not
        // below it, so pruning proceeds.
        long timeStamp = System.currentTimeMillis();
        // clear at most once every 5 minutes
        if (timeStamp - mLastClearHandlerPoolTimeStamp < 300000L) {
            return;
        }
        // The stamp moves even when the idle pool is empty, so the next attempt waits a full five
        // minutes.
        mLastClearHandlerPoolTimeStamp = timeStamp;
        if (!mUsableDownloadHandlerPool.isEmpty()) {
            clearUsableHandlerPool();
        }
    }

    private void clearUsableHandlerPool() {
        long currentTime = System.currentTimeMillis();
        // Matches are collected and removed in one removeAll, so the copy-on-write list is copied
        // once rather than once per handler.
        List<DownloadHandler> cleanDownloadHandlerList = new ArrayList<>();
        for (DownloadHandler downloadHandler : mUsableDownloadHandlerPool) {
            // drop unbound handlers idle for more than 5 minutes
            if (!downloadHandler.isBind() && currentTime - downloadHandler.getLastWorkTime() > 300000L) {
                // Each handler is reset before it leaves the pool, so the dropped object keeps no
                // bound state.
                downloadHandler.resetHandlerInfo();
                cleanDownloadHandlerList.add(downloadHandler);
            }
        }
        if (!cleanDownloadHandlerList.isEmpty()) {
            mUsableDownloadHandlerPool.removeAll(cleanDownloadHandlerList);
        }
    }

    public void notifyDownloadStart(final DownloadModel downloadModel,
                                      @Nullable final DownloadController downloadController,
                                      @Nullable final DownloadEventConfig downloadEventConfig) {

        // Delivery is asynchronous. The final parameters are captured, and listeners see them
        // after this method has returned.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The copy-on-write iterator walks a snapshot, so adding or removing listeners
                // during delivery affects only later events.
                for (Object listener : mDownloadCompletedListenerList) {
                    if (listener instanceof DownloadCompletedListener) {
                        ((DownloadCompletedListener) listener).onDownloadStart(downloadModel, downloadController, downloadEventConfig);
                    } else if (listener instanceof SoftReference) {
                        DownloadCompletedListener referent = ((SoftReference<DownloadCompletedListener>) listener).get();
                        // get() is read once, so a referent cleared after the check is never called.
                        if (referent != null) {
                            referent.onDownloadStart(downloadModel, downloadController, downloadEventConfig);
                        }
                    }
                }
            }
        });
    }

    public void notifyDownloadFailed(final DownloadInfo info, final BaseException baseException, final String param) {
        // Same delivery pattern as notifyDownloadStart, passing the failure info, exception and
        // extra string to onDownloadFailed.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Object listener : mDownloadCompletedListenerList) {
                    if (listener instanceof DownloadCompletedListener) {
                        ((DownloadCompletedListener) listener).onDownloadFailed(info, baseException, param);
                    } else if (listener instanceof SoftReference) {
                        DownloadCompletedListener referent = ((SoftReference<DownloadCompletedListener>) listener).get();
                        if (referent != null) {
                            referent.onDownloadFailed(info, baseException, param);
                        }
                    }
                }
            }
        });

    }

    public void notifyDownloadFinished(final DownloadInfo info, final String param) {
        // Posts onDownloadFinished to each plain or still-reachable soft-referenced listener on
        // the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Object listener : mDownloadCompletedListenerList) {
                    if (listener instanceof DownloadCompletedListener) {
                        ((DownloadCompletedListener) listener).onDownloadFinished(info, param);
                    } else if (listener instanceof SoftReference) {
                        DownloadCompletedListener referent = ((SoftReference<DownloadCompletedListener>) listener).get();
                        if (referent != null) {
                            referent.onDownloadFinished(info, param);
                        }
                    }
                }
            }
        });

    }

    public void notifyInstalled(final DownloadInfo info, final String param) {
        // Posts onInstalled with the download info and extra string, skipping soft entries whose
        // referent was collected.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Object listener : mDownloadCompletedListenerList) {
                    if (listener instanceof DownloadCompletedListener) {
                        ((DownloadCompletedListener) listener).onInstalled(info, param);
                    } else if (listener instanceof SoftReference) {
                        DownloadCompletedListener referent = ((SoftReference<DownloadCompletedListener>) listener).get();
                        if (referent != null) {
                            referent.onInstalled(info, param);
                        }
                    }
                }
            }
        });

    }

    public void notifyDownloadCanceled(final DownloadInfo info) {
        // Posts onCanceled with only the download info. Listeners registered after the post is
        // queued are still reached, because the snapshot is taken when the Runnable runs.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Object listener : mDownloadCompletedListenerList) {
                    if (listener instanceof DownloadCompletedListener) {
                        ((DownloadCompletedListener) listener).onCanceled(info);
                    } else if (listener instanceof SoftReference) {
                        DownloadCompletedListener referent = ((SoftReference<DownloadCompletedListener>) listener).get();
                        if (referent != null) {
                            referent.onCanceled(info);
                        }
                    }
                }
            }
        });

    }

    /**
     * Exposes the same main-looper Handler, so other code can post work that is ordered with these
     * notifications.
     */
    public Handler getMainHandler() {
        return mainHandler;
    }
}
