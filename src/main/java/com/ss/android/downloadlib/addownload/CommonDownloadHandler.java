/*
 * Drives one download URL's button. The caller configures it through the chained setters, onBind
 * registers it as the engine's task listener and pushes the current state, and handleDownload
 * turns a click into pause, resume, open, install or a new start, based on the task AppDownloader
 * finds for the model's URL. Engine callbacks arrive on worker threads, notifyIfMine filters them
 * by URL, and every listener update is posted to the dispatcher's main handler. The listener map,
 * the volatile model and mLastWorkTime are shared across those threads; resetHandlerInfo clears
 * all of it so the handler can be reused.
 */
package com.ss.android.downloadlib.addownload;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.ss.android.download.api.config.DownloadActionListener;
import com.ss.android.download.api.config.DownloadClearSpaceListener;
import com.ss.android.download.api.config.IDownloadButtonClickListener;
import com.ss.android.download.api.config.OnItemClickListener;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.DownloadStatusChangeListener;
import com.ss.android.download.api.model.DownloadShortInfo;
import com.ss.android.downloadad.api.model.NativeDownloadModel;
import com.ss.android.downloadlib.DownloadDispatcher;
import com.ss.android.downloadlib.addownload.model.ModelManager;
import com.ss.android.downloadlib.event.AdEventHandler;
import com.ss.android.downloadlib.utils.ToolUtils;
import com.ss.android.socialbase.appdownloader.AppDownloader;
import com.ss.android.socialbase.downloader.constants.DownloadConstants;
import com.ss.android.socialbase.downloader.constants.DownloadStatus;
import com.ss.android.socialbase.downloader.depend.DownloadTaskListener;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The button logic of one download URL: a click starts, pauses, resumes, installs or opens
 * depending on the URL's task, and the task's progress reaches the bound listeners on the main
 * thread.
 */
public class CommonDownloadHandler implements DownloadHandler, DownloadTaskListener {

    /**
     * Click types of handleDownload.
     */
    public static final int CLICK_ITEM = 1;
    /**
     * Any click type other than CLICK_ITEM, this one included, skips the action listener's
     * onItemClick; the rest of handleDownload behaves the same for both.
     */
    public static final int CLICK_BUTTON = 2;

    /**
     * Status listeners keyed by the caller's int, so a repeated key replaces the earlier listener.
     * The concurrent map lets main-thread runnables iterate it while other threads add, remove or
     * clear entries.
     */
    private final Map<Integer, DownloadStatusChangeListener> mListeners = new ConcurrentHashMap<>();
    private WeakReference<Context> mContextRef;
    /**
     * Volatile because engine callbacks read it on worker threads. Readers copy it to a local
     * first, so a concurrent reset to null cannot strike between their null check and their use.
     */
    private volatile DownloadModel mModel;
    private long mModelId;
    private DownloadEventConfig mEventConfig;
    private DownloadController mController;
    private OnItemClickListener mItemClickListener;
    private IDownloadButtonClickListener mButtonClickListener;
    /**
     * Epoch milliseconds of the last bind, unbind or click, exposed through getLastWorkTime; 0
     * after resetHandlerInfo.
     */
    private long mLastWorkTime;

    public CommonDownloadHandler() {
    }

    /**
     * A null context keeps the one set before; the context is held weakly (it may be an
     * Activity), GlobalInfo's stands in once it is gone.
     */
    @Override
    public DownloadHandler setContext(Context context) {
        if (context != null) {
            mContextRef = new WeakReference<>(context);
        }
        return this;
    }

    @Override
    public DownloadHandler addStatusChangeListener(int key, DownloadStatusChangeListener listener) {
        // A null listener is ignored rather than stored, since ConcurrentHashMap refuses null
        // values.
        if (listener != null) {
            mListeners.put(key, listener);
        }
        return this;
    }

    @Override
    public DownloadHandler setDownloadModel(DownloadModel model) {
        mModel = model;
        return this;
    }

    @Override
    public DownloadHandler setModelId(long modelId) {
        mModelId = modelId;
        return this;
    }

    @Override
    public DownloadHandler setDownloadEventConfig(DownloadEventConfig eventConfig) {
        mEventConfig = eventConfig;
        return this;
    }

    @Override
    public DownloadHandler setDownloadController(DownloadController controller) {
        mController = controller;
        return this;
    }

    @Override
    public DownloadHandler setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
        return this;
    }

    @Override
    public DownloadHandler setDownloadButtonClickListener(IDownloadButtonClickListener listener) {
        mButtonClickListener = listener;
        return this;
    }

    /**
     * Follows the URL's task, if there is one, and tells the listeners its current state.
     */
    @Override
    public void onBind() {
        mLastWorkTime = System.currentTimeMillis();
        // Only an existing task can take this handler as its listener. With no task, notifyState
        // still runs with null, and the listeners get onIdle, or onInstalled when the package is
        // already present.
        DownloadInfo info = currentInfo();
        if (info != null) {
            Downloader.getInstance(getContext()).setTaskListener(info.getId(), this);
        }
        // checkInstalled is true only here, so only binding can report onInstalled; the engine
        // callbacks never do.
        notifyState(info, true);
    }

    /**
     * The download goes on after the last listener left.
     */
    @Override
    public boolean onUnbind(int key) {
        mLastWorkTime = System.currentTimeMillis();
        // Removing an unknown key changes nothing, but the result still tells whether any listener
        // remains, e.g. true for a handler that was already empty.
        mListeners.remove(key);
        return mListeners.isEmpty();
    }

    @Override
    public void cancelDownload(boolean notifyCancel) {
        // With no task for the URL there is nothing to cancel, and no cancel notice is sent
        // either.
        DownloadInfo info = currentInfo();
        if (info == null) {
            return;
        }
        Downloader.getInstance(getContext()).cancel(info.getId(), true);
        if (notifyCancel) {
            // The dispatcher is told only when the caller asks, so a silent cancel leaves its
            // other observers unaware.
            DownloadDispatcher.getInstance().notifyDownloadCanceled(info);
        }
    }

    /**
     * A click (CLICK_ITEM also tells the action listener of the item click): pause a running
     * task, resume a paused one, open the installed app, install a finished APK, else start.
     */
    @Override
    public void handleDownload(int clickType) {
        mLastWorkTime = System.currentTimeMillis();
        // Without a model there is no URL to look up, so the click is dropped entirely, including
        // the item-click notice.
        if (mModel == null) {
            return;
        }
        Context context = getContext();
        DownloadActionListener actionListener = GlobalInfo.getDownloadActionListener();
        if (clickType == CLICK_ITEM && actionListener != null) {
            actionListener.onItemClick(context, mModel, mController, mEventConfig);
        }
        DownloadInfo info = currentInfo();
        // No task counts as CANCELED. That status misses the pause, resume and install branches
        // and reaches a fresh start unless the package is installed; e.g. a never-downloaded URL
        // for a missing package ends in startDownload.
        int status = info == null ? DownloadStatus.CANCELED : info.getStatus();
        // Branch order matters: a running or paused task wins over an installed package
        // (isInstalled also returns false for them), so a click during an update pauses it instead
        // of opening the old app.
        if (DownloadStatus.isDownloading(status)) {
            // info is non-null here, since only an existing task can report a downloading or
            // paused status.
            Downloader.getInstance(context).pause(info.getId());
            sendClickEvent(mEventConfig == null ? null : mEventConfig.getClickPauseLabel());
        } else if (status == DownloadStatus.PAUSED) {
            Downloader.getInstance(context).resume(info.getId());
            sendClickEvent(mEventConfig == null ? null : mEventConfig.getClickContinueLabel());
        } else if (isInstalled(info)) {
            // onOpenApp is reported only when opening succeeded, but the open click event below is
            // sent either way.
            if (ToolUtils.openApp(context, mModel.getPackageName()) && actionListener != null) {
                actionListener.onOpenApp(context, mModel, mController, mEventConfig,
                        mEventConfig == null ? null : mEventConfig.getClickButtonTag(), mModel.getPackageName());
            }
            sendClickEvent(mEventConfig == null ? null : mEventConfig.getOpenLabel());
        } else if (status == DownloadStatus.SUCCEEDED && new File(info.getTargetFilePath()).exists()) {
            ToolUtils.startInstall(context, new File(info.getTargetFilePath()));
            // The install starts from the engine's target path, which the existence check above
            // has just confirmed.
            sendClickEvent(mEventConfig == null ? null : mEventConfig.getClickInstallLabel());
        } else {
            startDownload(context, actionListener);
            sendClickEvent(mEventConfig == null ? null : mEventConfig.getClickStartLabel());
        }
    }

    /**
     * Saves into the app's external files "Download" dir (files dir without external storage),
     * both covered by the library's FileProvider paths.
     */
    private void startDownload(Context context, DownloadActionListener actionListener) {
        // Copied to locals so the posted runnable and the later calls all see one model and
        // controller, even if a setter or reset changes the fields meanwhile.
        final DownloadModel model = mModel;
        final DownloadController controller = mController;
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // For name "My/App" and a URL whose hashCode is 255, the file is "My_App_ff.apk"; with an
        // empty name it is just "ff.apk", and a negative hash gives eight hex digits, e.g. -1
        // gives "ffffffff". Slashes are replaced so the name cannot add directory levels.
        String url = model.getDownloadUrl();
        // the URL's hash keeps files of different URLs (e.g. versions) with one app name apart
        String name = (TextUtils.isEmpty(model.getName()) ? "" : model.getName().replace('/', '_') + "_")
                + Integer.toHexString(url.hashCode()) + ".apk";
        // posted before the engine starts, so it reaches the listeners before any progress
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (DownloadStatusChangeListener listener : mListeners.values()) {
                    listener.onDownloadStart(model, controller);
                }
            }
        });
        // The engine returns its download id. Storing it in the NativeDownloadModel below lets
        // ModelManager.getNativeModelByInfo match the task by id before falling back to the URL.
        int downloadId = Downloader.getInstance(context).start(url, dir.getPath(), name, DownloadConstants.MIME_APK, this);
        // ModelManager keeps the record in memory and also saves it through SharedPrefsManager, so
        // it is there again after ModelManager.init on a later start.
        ModelManager.getInstance().addModel(NativeDownloadModel.from(model, downloadId));
        DownloadDispatcher.getInstance().notifyDownloadStart(model, controller, mEventConfig);
        if (actionListener != null) {
            actionListener.onItemStart(context, model, controller);
        }
    }

    @Override
    public boolean isDownloadStarted() {
        DownloadInfo info = currentInfo();
        // A task left in CANCELED counts as not started, the same as having no task.
        return info != null && info.getStatus() != DownloadStatus.CANCELED;
    }

    @Override
    public boolean isBind() {
        // Bound means at least one status listener is registered; a model alone does not count.
        return !mListeners.isEmpty();
    }

    @Override
    public long getLastWorkTime() {
        return mLastWorkTime;
    }

    @Override
    public void resetHandlerInfo() {
        // The engine task may still hold this handler as its listener; once mModel is null,
        // notifyIfMine drops those callbacks.
        mListeners.clear();
        mContextRef = null;
        mModel = null;
        mModelId = 0;
        mEventConfig = null;
        mController = null;
        mItemClickListener = null;
        mButtonClickListener = null;
        mLastWorkTime = 0;
    }

    // ---- engine callbacks (worker thread) ----------------------------------------------------

    @Override
    public void onStart(DownloadInfo info) {
        DownloadClearSpaceListener clearSpaceListener = GlobalInfo.getDownloadClearSpaceListener();
        // Bytes still to fetch: e.g. a total of 100 MB with 30 MB done needs 70 MB, and
        // clearStorageSpace is called only if less than that is free. A total of 0 or less skips
        // the check.
        long needed = info.getTotalBytes() - info.getCurBytes();
        if (clearSpaceListener != null && info.getTotalBytes() > 0
                && ToolUtils.getExternalAvailableSpaceBytes(0) < needed) {
            clearSpaceListener.clearStorageSpace();
        }
        // The space check does not stop or delay the download; the listeners are told either way.
        notifyIfMine(info);
    }

    @Override
    public void onProgress(DownloadInfo info) {
        notifyIfMine(info);
    }

    @Override
    public void onPause(DownloadInfo info) {
        notifyIfMine(info);
    }

    @Override
    public void onSucceeded(DownloadInfo info) {
        notifyIfMine(info);
    }

    @Override
    public void onFailed(DownloadInfo info, BaseException e) {
        // The dispatcher hears every failure, even from an old URL's task that notifyIfMine
        // rejects. The failed event goes out only for this handler's URL and only when completed
        // events are enabled.
        DownloadDispatcher.getInstance().notifyDownloadFailed(info, e, null);
        if (notifyIfMine(info) && mEventConfig != null && mEventConfig.isEnableCompletedEvent()) {
            AdEventHandler.getInstance().sendEvent(mEventConfig.getClickButtonTag(), mEventConfig.getDownloadFailedLabel(),
                    null, mModel, mEventConfig, mController);
        }
    }

    @Override
    public void onCanceled(DownloadInfo info) {
        notifyIfMine(info);
    }

    // ---- helpers -----------------------------------------------------------------------------

    /**
     * A handler reused for another URL may still hear its old task: that task is not shown.
     */
    private boolean notifyIfMine(DownloadInfo info) {
        DownloadModel model = mModel;
        // Matching is by URL, not by task id, because this handler never stores the id of its
        // current task.
        if (model == null || !info.getUrl().equals(model.getDownloadUrl())) {
            return false;
        }
        notifyState(info, false);
        return true;
    }

    /**
     * Tells every listener, on the main thread, the state of the task as it is now.
     */
    private void notifyState(DownloadInfo info, boolean checkInstalled) {
        // Status and bytes are read now, on the calling thread, so the runnable shows this
        // snapshot even if info changes before it runs.
        final int status = info == null ? DownloadStatus.CANCELED : info.getStatus();
        final boolean installed = checkInstalled && isInstalled(info);
        final DownloadShortInfo shortInfo = info == null
                ? new DownloadShortInfo(0, 0) : new DownloadShortInfo(info.getTotalBytes(), info.getCurBytes());
        // Multiplies before dividing so small ratios do not truncate to zero: 30 of 120 bytes
        // gives 3000 / 120 = 25. The result is 0 when the total is unknown.
        final int percent = shortInfo.totalBytes > 0 ? (int) (shortInfo.currentBytes * 100 / shortInfo.totalBytes) : 0;
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (DownloadStatusChangeListener listener : mListeners.values()) {
                    // Chain order sets priority: installed beats any task state, and a status not
                    // matched below, such as CANCELED, shows as idle.
                    if (installed) {
                        listener.onInstalled(shortInfo);
                    } else if (DownloadStatus.isDownloading(status)) {
                        listener.onDownloadActive(shortInfo, percent);
                    } else if (status == DownloadStatus.PAUSED) {
                        listener.onDownloadPaused(shortInfo, percent);
                    } else if (status == DownloadStatus.FAILED) {
                        listener.onDownloadFailed(shortInfo);
                    } else if (status == DownloadStatus.SUCCEEDED) {
                        listener.onDownloadFinished(shortInfo);
                    } else {
                        listener.onIdle();
                    }
                }
            }
        });
    }

    /**
     * The model's package is installed and no download of it is going on or paused.
     */
    private boolean isInstalled(DownloadInfo info) {
        // A running or paused task means the package is being downloaded again, so it is not shown
        // as installed even if a copy is present.
        if (info != null && (DownloadStatus.isDownloading(info.getStatus()) || info.getStatus() == DownloadStatus.PAUSED)) {
            return false;
        }
        return ToolUtils.isInstalledApp(mModel);
    }

    private void sendClickEvent(String label) {
        // Nothing is sent without an event config or when its click events are disabled.
        if (mEventConfig == null || !mEventConfig.isEnableClickEvent()) {
            return;
        }
        AdEventHandler.getInstance().sendEvent(mEventConfig.getClickButtonTag(), label, null, mModel, mEventConfig, mController);
    }

    private DownloadInfo currentInfo() {
        DownloadModel model = mModel;
        // The task is looked up by URL on each call rather than cached, so changes made elsewhere
        // are seen. Null means the URL has no task or there is no model.
        return model == null ? null : AppDownloader.getInstance().getAppDownloadInfo(getContext(), model.getDownloadUrl());
    }

    private Context getContext() {
        Context context = mContextRef == null ? null : mContextRef.get();
        // Falls back to the process-wide application context when none was set or the held one was
        // collected; that context is itself null until GlobalInfo.setContext has run.
        return context != null ? context : GlobalInfo.getContext();
    }

    private static Handler mainHandler() {
        return DownloadDispatcher.getInstance().getMainHandler();
    }
}
