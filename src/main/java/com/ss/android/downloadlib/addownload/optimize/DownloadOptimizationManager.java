/*
 * Keeps process-wide state for retrying and cleaning up downloads: clean-space listeners per URL,
 * a restart count per URL, and the time space was last cleared. Callers record each restart with
 * addRestartTaskTimes and ask isDownloadTaskCanRestart, which answers true until a URL's count
 * reaches two. Two static helpers delete the downloaded APK after install, but only when the
 * task's delete_file_after_install setting is nonzero. deleteDownloadFileWhenInstall finds the
 * DownloadInfo for a model and hands it to deleteFileWhenInstall.
 */
package com.ss.android.downloadlib.addownload.optimize;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.ss.android.downloadad.api.model.NativeDownloadModel;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadOptimizationManager {

    private long mLastClearSpaceTime = 0;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static DownloadOptimizationManager sInstance;

    private ICleanSpaceResultListener mCleanResultListener;

    /**
     * Keyed by download URL. Empty URLs are ignored by set and remove, and get returns null for
     * them.
     */
    private ConcurrentHashMap<String, ICleanSpaceResultListener> mCleanSpaceResultMap
            = new ConcurrentHashMap<>();

    /**
     * 下载任务重启次数的Map集合
     */
    private HashMap<String, Integer> mRestartDownloadTaskMap = new HashMap<>();

    private List<String> mNoNeedCleanSpaceUrl = new CopyOnWriteArrayList<>();

    public static DownloadOptimizationManager getInstance() {
        if (sInstance == null) {
            synchronized (DownloadOptimizationManager.class) {
                if (sInstance == null) {
                    sInstance = new DownloadOptimizationManager();
                }
            }
        }
        return sInstance;
    }

    public ICleanSpaceResultListener getCleanResultListener(String url) {
        if (!TextUtils.isEmpty(url)) {
            return mCleanSpaceResultMap.get(url);
        }
        return null;
    }

    public void setCleanResultListener(String url, ICleanSpaceResultListener cleanResultListener) {
        if (!TextUtils.isEmpty(url)) {
            mCleanSpaceResultMap.put(url, cleanResultListener);
        }
    }

    public void removeCleanResultListener(String url) {
        if (!TextUtils.isEmpty(url)) {
            mCleanSpaceResultMap.remove(url);
        }
    }

    long getLastClearSpaceTime() {
        return mLastClearSpaceTime;
    }

    /**
     * Stores wall-clock milliseconds. getLastClearSpaceTime returns 0 until the first update.
     */
    void updateLastClearSpaceTime() {
        mLastClearSpaceTime = System.currentTimeMillis();
    }

    /**
     * The count comes from getRestartTaskTimes, so the first call stores 1 and the second stores
     * 2. An empty URL reads as 0, so it is stored with a count of 1 on every call.
     */
    public void addRestartTaskTimes(String url) {
        int currentTimes = getRestartTaskTimes(url);
        mRestartDownloadTaskMap.put(url, currentTimes + 1);
    }

    public int getRestartTaskTimes(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }

        int times = 0;
        if (mRestartDownloadTaskMap == null) {
            mRestartDownloadTaskMap = new HashMap<>();
        }
        if (mRestartDownloadTaskMap.containsKey(url)) {
            times = mRestartDownloadTaskMap.get(url);
        }
        return times;
    }

    public boolean isDownloadTaskCanRestart(String url) {
        // An empty URL gives false here, while getRestartTaskTimes gives 0 for it. A URL never
        // recorded counts as 0, so it can restart.
        if (mRestartDownloadTaskMap == null || TextUtils.isEmpty(url)) {
            return false;
        }
        int times = 0;
        if (mRestartDownloadTaskMap.containsKey(url)) {
            times = mRestartDownloadTaskMap.get(url);
        }
        // A URL can restart while it has at most one recorded restart; two or more give false.
        if (times <= 1) {
            return true;
        }
        return false;
    }

    /**
     * 安装成功后删除下载的APK文件
     */
    @WorkerThread
    public static void deleteDownloadFileWhenInstall(NativeDownloadModel model) {
        // The model must have a positive id. Its file is then looked up through getDownloadId, not
        // through getId.
        if (model == null || model.getId() <= 0) {
            return;
        }
        DownloadInfo info = Downloader.getInstance(GlobalInfo.getContext()).getDownloadInfo(model.getDownloadId());
        if (info == null) {
            return;
        }
        deleteFileWhenInstall(info);
    }

    /**
     * 安装成功后删除下载的APK文件
     */
    @WorkerThread
    public static void deleteFileWhenInstall(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return;
        }

        //若未打开安装成功后删除安装包开关
        if (DownloadSetting.obtain(downloadInfo.getId()).optInt("delete_file_after_install", 0) == 0) {
            return;
        }
        try {
            // The path joins the save directory and the file name with the platform separator.
            String path = downloadInfo.getSavePath() + File.separator + downloadInfo.getName();
            if (TextUtils.isEmpty(path)) {
                return;
            }
            File file = new File(path);
            // Only a regular file is deleted, and the boolean result of delete is not checked. Any
            // exception thrown here is printed and not rethrown.
            if (file.isFile() && file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
