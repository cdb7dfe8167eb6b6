/*
 * Acts as the process-wide entry point of the download library: the first inst() call builds one
 * instance that wires up global context, model storage, the app downloader and its listeners, and
 * later calls reuse that instance. Button binding, click actions, unbinding and cancelling are
 * each wrapped in Safe.noCatch and handed to the shared DownloadDispatcher, which holds the
 * per-download state. Query methods read download records from AppDownloader or Downloader and
 * turn them into DownloadModel objects through ModelManager. The rest hands out shared managers,
 * or reports storage space as JSON.
 */
package com.ss.android.downloadlib;

import android.content.Context;
import android.support.annotation.MainThread;
import android.text.TextUtils;

import com.ss.android.download.api.DownloadConfigure;
import com.ss.android.download.api.ITTDownloader;
import com.ss.android.download.api.PreDownloadManager;
import com.ss.android.download.api.config.IDownloadButtonClickListener;
import com.ss.android.download.api.config.OnItemClickListener;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.DownloadStatusChangeListener;
import com.ss.android.download.api.download.extend.DownloadCompletedListener;
import com.ss.android.downloadad.api.AdDownloadCompletedEventHandler;
import com.ss.android.downloadad.api.AdWebViewDownloadManager;
import com.ss.android.downloadad.api.model.NativeDownloadModel;
import com.ss.android.downloadlib.addownload.AdQuickAppManager;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.downloadlib.addownload.ReserveWifiStatusImpl;
import com.ss.android.downloadlib.addownload.dialog.AdDownloadDialogManager;
import com.ss.android.downloadlib.addownload.manager.DownloadInstallHelper;
import com.ss.android.downloadlib.addownload.model.DownloadInstallInfo;
import com.ss.android.downloadlib.addownload.model.ModelManager;
import com.ss.android.downloadlib.downloader.AppDownloadLaunchResumeListener;
import com.ss.android.downloadlib.downloader.InnerEventListenerImpl;
import com.ss.android.downloadlib.downloader.NewDownloadCompletedEventDispatcher;
import com.ss.android.downloadlib.downloader.NewDownloadDepend;
import com.ss.android.downloadlib.exception.Safe;
import com.ss.android.downloadlib.install.BeforeAppInstallInterceptorManager;
import com.ss.android.downloadlib.scheme.SchemeListHelper;
import com.ss.android.downloadlib.utils.AsyncTaskUtils;
import com.ss.android.downloadlib.utils.ToolUtils;
import com.ss.android.socialbase.appdownloader.AppDownloader;
import com.ss.android.socialbase.downloader.constants.DownloadConstants;
import com.ss.android.socialbase.downloader.constants.DownloadStatus;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 下载的入口。
 */
public class TTDownloader implements ITTDownloader {

    private final DownloadDispatcher mDownloadDispatcher;
    private final DownloadConfigure mDownloadConfigure;
    private final AdDownloadCompletedEventHandler mAdDownloadCompletedEventHandler;
    /**
     * Declared volatile so that the double-checked locking in inst() never lets another thread see
     * a partly built instance through this reference.
     */
    private static volatile TTDownloader sInstance = null;
    private PreDownloadManager mPreDownloadManager;
    private long mLastActiveTimpstamp;
    private AdWebViewDownloadManager mAdWebViewDownloadManager;

    /**
     * Only the first call's context is used, to build the instance. Later calls skip the lock once
     * the field is set and ignore their context argument.
     */
    public static TTDownloader inst(final Context context) {
        if (sInstance == null) {
            synchronized (TTDownloader.class) {
                if (sInstance == null) {
                    Safe.noCatch(new Runnable() {
                        @Override
                        public void run() {
                            sInstance = new TTDownloader(context);
                        }
                    });
                }
            }
        }
        return sInstance;
    }

    /**
     * The dispatcher and configure objects are assigned before init runs, and the completed-event
     * handler is fetched only after init has set up the global context and downloader.
     */
    private TTDownloader(final Context context) {

        mDownloadDispatcher = DownloadDispatcher.getInstance();
        mDownloadConfigure = new DownloadConfigureImpl();
        mLastActiveTimpstamp = System.currentTimeMillis();

        // Must run inside the constructor, before any dispatcher call, because the later steps and
        // the query methods read the context back through GlobalInfo.getContext().
        init(context);
        mAdDownloadCompletedEventHandler = AdDownloadCompletedEventHandlerImpl.getInstance();
    }

    private void init(Context context) {

        //初始化全局信息
        GlobalInfo.setContext(context);

        // The returned instance is discarded. The call is made for its effect of creating the
        // downloader with the global context before AppDownloader.init runs.
        com.ss.android.socialbase.downloader.downloader.Downloader.getInstance(GlobalInfo.getContext());

        //初始化各种manager。
        ModelManager.getInstance().init();

        // Registers the dependency, completion dispatcher and monitor listener under the
        // "misc_config" name, using the context stored in GlobalInfo just above.
        AppDownloader.getInstance().init(GlobalInfo.getContext(), "misc_config", new NewDownloadDepend(), new NewDownloadCompletedEventDispatcher(context), new BaseDownloadMonitorListener());

        // One listener object fills two roles: launch-resume listener of AppDownloader and
        // cache-sync listener of Downloader, so both sources report to the same place.
        AppDownloadLaunchResumeListener launchResumeListener = new AppDownloadLaunchResumeListener();
        AppDownloader.getInstance().setAppDownloadLaunchResumeListener(launchResumeListener);
        com.ss.android.socialbase.downloader.downloader.Downloader.getInstance(context).registerDownloadCacheSyncListener(launchResumeListener);
        AppDownloader.getInstance().setReserveWifiStatusListener(new ReserveWifiStatusImpl());

        com.ss.android.socialbase.downloader.downloader.DownloadComponentManager.setDownloadEventListener(new InnerEventListenerImpl());

        AppDownloader.getInstance().setBeforeAppInstallInterceptor(BeforeAppInstallInterceptorManager.getInstance());
    }

    @Override
    public DownloadConfigure getDownloadConfigure() {
        return mDownloadConfigure;
    }


    /**
     * Cached on first call, so every later call returns the same manager object.
     */
    @Deprecated
    public PreDownloadManager getPreDownloadManager() {
        if (mPreDownloadManager == null) {
            mPreDownloadManager = PreDownloadMangerImpl.getInstance();
        }
        return mPreDownloadManager;
    }

    public OrderDownloader getOrderDownloader() {
        return OrderDownloader.getInstance();
    }

    public AdDownloadDialogManager getDialogManager() {
        return AdDownloadDialogManager.Instance();
    }

    public DataProvider getDataProvider() {
        return DataProvider.getInstance();
    }

    /**
     * Set when the singleton is built and changed only by updateLastActiveTimpstamp, so it holds
     * the time of the most recent update, in epoch milliseconds.
     */
    public long getLastActiveTimpstamp() {
        return mLastActiveTimpstamp;
    }

    public void updateLastActiveTimpstamp() {
        this.mLastActiveTimpstamp = System.currentTimeMillis();
    }

    @Override
    public AdDownloadCompletedEventHandler getAdDownloadCompletedEventHandler() {
        return mAdDownloadCompletedEventHandler;
    }

    @Override
    public AdWebViewDownloadManager getAdWebViewDownloadManager() {
        if (mAdWebViewDownloadManager == null) {
            mAdWebViewDownloadManager = AdWebViewDownloadManagerImpl.inst();
        }

        return mAdWebViewDownloadManager;
    }

    private DownloadDispatcher getDownloadDispatcher() {
        return mDownloadDispatcher;
    }

    @Override
    @MainThread
    public void bind(final Context context, final int id, final DownloadStatusChangeListener changeListener, final DownloadModel model) {
        Safe.noCatch(new Runnable() {
            @Override
            public void run() {
                // The caller's context goes straight through to the dispatcher. The overload below
                // passes null in its place.
                getDownloadDispatcher().bind(context, id, changeListener, model);
            }
        });
    }

    @Override
    @MainThread
    public void bind(final int id, final DownloadStatusChangeListener changeListener, final DownloadModel model) {
        Safe.noCatch(new Runnable() {
            @Override
            public void run() {
                // Binds with a null context and leaves the dispatcher to work without one.
                getDownloadDispatcher().bind(null, id, changeListener, model);
            }
        });
    }


    @Override
    @MainThread
    public void action(final String url, final long id, final int clickType, final DownloadEventConfig configure, final DownloadController controller, final OnItemClickListener itemClickListener, final IDownloadButtonClickListener buttonClickListener) {
        Safe.noCatch(new Runnable() {
            @Override
            public void run() {
                // Only the URL, id, click type, config, controller and both listeners are
                // forwarded. No extra work is done here, so click behaviour is decided in the
                // dispatcher.
                getDownloadDispatcher().action(url, id, clickType, configure, controller, itemClickListener, buttonClickListener);

            }
        });
    }

    @Override
    @MainThread
    public void action(final String url, final long id, final int clickType, final DownloadEventConfig configure, final DownloadController controller) {
        Safe.noCatch(new Runnable() {
            @Override
            public void run() {
                getDownloadDispatcher().action(url, id, clickType, configure, controller);

            }
        });
    }

    @Override
    @MainThread
    public void action(final String url, final long id, final int clickType) {
        Safe.noCatch(new Runnable() {
            @Override
            public void run() {
                getDownloadDispatcher().action(url, id, clickType);

            }
        });
    }

    @Override
    @Deprecated
    @MainThread
    public void action(final String url, final int clickType, final DownloadEventConfig configure) {
        Safe.noCatch(new Runnable() {
            @Override
            public void run() {
                // Calls the five-argument overload with id 0 and a null controller, so the
                // dispatcher call ends up wrapped in Safe.noCatch twice.
                action(url, 0, clickType, configure, null);
            }
        });
    }

    @Override
    @MainThread
    public void action(final String url, final long id, final int clickType, final DownloadEventConfig configure, final DownloadController controller, final DownloadModel downloadModel) {
        Safe.noCatch(new Runnable() {
            @Override
            public void run() {
                getDownloadDispatcher().action(url, id, clickType, configure, controller, downloadModel);

            }
        });
    }

    @Override
    @MainThread
    public void unbind(final String url, final int id) {
        Safe.noCatch(new Runnable() {
            @Override
            public void run() {
                // Both the URL and the id go to the dispatcher, which matches them against what
                // bind registered.
                getDownloadDispatcher().unbind(url, id);
            }
        });
    }

    @Override
    @MainThread
    public void cancel(final String url, final boolean isNeedDelete) {
        Safe.noCatch(new Runnable() {
            @Override
            public void run() {
                // isNeedDelete is passed unchanged. The one-argument overload below leaves any
                // deletion choice to the dispatcher.
                getDownloadDispatcher().cancel(url, isNeedDelete);
            }
        });
    }

    @Override
    @MainThread
    public void cancel(final String url) {
        Safe.noCatch(new Runnable() {
            @Override
            public void run() {
                getDownloadDispatcher().cancel(url);
            }
        });
    }


    /**
     * 告诉开发者，此url是否下载过，下载过会返回true，未下载过会返回false
     */
    @Override
    public boolean isStarted(String url) {
        // Not wrapped in Safe.noCatch, unlike bind and action, so any exception from the
        // dispatcher reaches the caller.
        return this.getDownloadDispatcher().isStarted(url);
    }

    @Override
    public void addDownloadCompletedListener(DownloadCompletedListener downloadCompletedListener) {
        // Listeners are held by the dispatcher, and removal below goes through the same
        // dispatcher.
        getDownloadDispatcher().addDownloadCompletedListener(downloadCompletedListener);
    }

    @Override
    public void removeDownloadCompletedListener(DownloadCompletedListener downloadCompletedListener) {
        getDownloadDispatcher().removeDownloadCompletedListener(downloadCompletedListener);
    }

    /**
     * Returns an empty list, never null, when no context is set or no records exist. For example,
     * three records with two downloading and one lacking a native model give a list of one.
     */
    public List<DownloadModel> getDownloadingTask() {
        ArrayList<DownloadModel> list = new ArrayList<>();

        Context context = GlobalInfo.getContext();
        if (context == null)
            return list;

        // The list from AppDownloader may still hold records in other states, so the loop below
        // filters again with DownloadStatus.isDownloading.
        List<DownloadInfo> downloadInfoList = AppDownloader.getInstance().getDownloadingDownloadInfosWithMimeType(context);

        if (downloadInfoList != null && downloadInfoList.size() != 0) {
            for (DownloadInfo info : downloadInfoList) {
                if (DownloadStatus.isDownloading(info.getStatus())) {
                    NativeDownloadModel model = ModelManager.getInstance().getNativeModelByInfo(info);
                    if (model != null) {
                        list.add(model.generateDownloadModel());
                    }
                }
            }
        }
        return list;
    }

    /**
     * Lists only unfinished APK-type downloads whose status equals PAUSED exactly. As above,
     * records without a stored native model are dropped silently.
     */
    public List<DownloadModel> getDownloadPauseTask() {
        ArrayList<DownloadModel> list = new ArrayList<>();

        if (GlobalInfo.getContext() == null)
            return list;

        List<DownloadInfo> downloadInfoList = com.ss.android.socialbase.downloader.downloader.Downloader.getInstance(GlobalInfo.getContext()).getUnCompletedDownloadInfosWithMimeType(DownloadConstants.MIME_APK);

        if (downloadInfoList != null && downloadInfoList.size() != 0) {
            for (DownloadInfo info : downloadInfoList) {
                if (DownloadStatus.PAUSED == info.getStatus()) {
                    NativeDownloadModel model = ModelManager.getInstance().getNativeModelByInfo(info);
                    if (model != null) {
                        list.add(model.generateDownloadModel());
                    }
                }
            }
        }
        return list;
    }

    public void getDownloadInstallStatus(List<DownloadInstallInfo> list, DownloadInstallHelper.DownloadInstallCallback callback) {
        // Runs the helper as an async task and returns at once. The install status reaches the
        // caller only through the callback.
        AsyncTaskUtils.executeAsyncTask(new DownloadInstallHelper(list, callback));
    }

    public void bindQuickApp(DownloadModel downloadMode, DownloadEventConfig downloadEventConfig, Runnable openAppRunnabe) {
        AdQuickAppManager.getsInstance().bindQuickApp(downloadMode, downloadEventConfig, openAppRunnabe);
    }

    public void unBindQuickApp(long downloadId) {
        AdQuickAppManager.getsInstance().unBindQuickApp(downloadId);
    }

    public String getSDKVersion() {
        return GlobalInfo.getSdkVersion();
    }

    public void destroy() {
        DownloadComponentManager.getInstance().destroyComponents();
    }

    public void clearAllData() {
        DownloadComponentManager.getInstance().clearAllData();
    }

    @Override
    public DownloadInfo getDownloadInfo(String downloadUrl) {
        // An empty or null URL returns null without querying AppDownloader.
        if (TextUtils.isEmpty(downloadUrl)) return null;
        return AppDownloader.getInstance().getAppDownloadInfo(GlobalInfo.getContext(), downloadUrl);
    }

    @Override
    public DownloadInfo getDownloadInfo(String downloadUrl, String name) {
        // With no name, lookup falls back to the URL-only overload, which also handles an empty
        // URL. Otherwise the Downloader is asked by URL and name together.
        if (TextUtils.isEmpty(name)) {
            return getDownloadInfo(downloadUrl);
        }
        return com.ss.android.socialbase.downloader.downloader.Downloader.getInstance(GlobalInfo.getContext()).getDownloadInfo(downloadUrl, name);
    }

    /**
     * 获取未占用空间和可清理空间大小（kb）
     */
    public JSONObject getDownloadModelInfo() {
        JSONObject jsonObject = new JSONObject();
        // Integer division truncates at each step: 3,221,225,472 bytes give 3,145,728 KB, then
        // 3,072 MB.
        final long externalAvaileSpace = ToolUtils.getExternalAvailableSpaceBytes(0);
        // 未占用空间单位为kb
        final long unUseSpaceKb = externalAvaileSpace / 1024;

        long externalAvaileSpaceMb = unUseSpaceKb / 1024;
        // With the default of 0 the check is skipped and space is always reported. With a
        // threshold of 2048, 3,072 MB free returns an empty JSON object.
        final int needAvailableSpace = GlobalInfo.getDownloadSettings().optInt("report_download_info_min_available_size", 0);
        if (needAvailableSpace > 0) {
            // 可用空间以mb为单位，大于一定的值，不采集
            if (externalAvaileSpaceMb >= needAvailableSpace) {
                return jsonObject;
            }
        }

        // If putOpt throws, the exception is printed, and the object is returned with whatever
        // fields were already set.
        try {
            jsonObject.putOpt("space_unoccupied", unUseSpaceKb);

            // The cleanable figure is added only when a clean manager is registered. It divides
            // the last scanned byte size by 1024 to give KB, the same unit as space_unoccupied.
            if (GlobalInfo.getCleanManager() != null) {
                // 可清理空间大小单位为kb
                final long cleanSpaceKb = GlobalInfo.getCleanManager().getLastScanSpaceSize() / 1024;
                jsonObject.putOpt("space_cleanable", cleanSpaceKb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public SchemeListHelper getSchemeListHelper() {
        return SchemeListHelper.inst();
    }

}
