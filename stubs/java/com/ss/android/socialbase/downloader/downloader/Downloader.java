// Stand-in for the download engine (com.ss.android.socialbase): a small working engine. It fetches each
// file through the IDownloadHttpService given to init, writes it to savePath/name (resuming with a Range
// header), keeps an in-memory table of DownloadInfo and reports status and bytes to the task's listener.
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.socialbase.appdownloader.AppDownloader;
import com.ss.android.socialbase.downloader.constants.DownloadStatus;
import com.ss.android.socialbase.downloader.depend.DownloadCacheSyncListener;
import com.ss.android.socialbase.downloader.depend.DownloadEventListener;
import com.ss.android.socialbase.downloader.depend.DownloadTaskListener;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.ss.android.socialbase.downloader.network.IDownloadHttpConnection;
import com.ss.android.socialbase.downloader.network.IDownloadHttpService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class Downloader {

    private static volatile Downloader sInstance;
    private static volatile IDownloadHttpService sHttpService;

    /**
     * Insertion order = start order, so the last match of a URL is its newest task.
     */
    private final Map<Integer, Task> mTasks = Collections.synchronizedMap(new LinkedHashMap<Integer, Task>());
    private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "download-engine");
            thread.setDaemon(true);
            return thread;
        }
    });
    private volatile DownloadCacheSyncListener mCacheSyncListener;

    private static class Task {
        final DownloadInfo info;
        final Object fileLock = new Object();
        volatile DownloadTaskListener listener;
        volatile Run run;

        Task(DownloadInfo info, DownloadTaskListener listener) {
            this.info = info;
            this.listener = listener;
        }
    }

    /**
     * One attempt of a task; pause and cancel stop it, resume starts a new one.
     */
    private static class Run {
        volatile boolean stopped;
        volatile IDownloadHttpConnection connection;
    }

    private Downloader() {
    }

    /**
     * Works before init; tasks started before init fail.
     */
    public static Downloader getInstance(Context context) {
        if (sInstance == null) {
            synchronized (Downloader.class) {
                if (sInstance == null) {
                    sInstance = new Downloader();
                }
            }
        }
        return sInstance;
    }

    public static void init(DownloaderBuilder builder) {
        sHttpService = builder.getHttpService();
    }

    public void registerDownloadCacheSyncListener(DownloadCacheSyncListener listener) {
        mCacheSyncListener = listener;
    }

    public List<DownloadInfo> getDownloadInfoList() {
        List<DownloadInfo> list = new ArrayList<>();
        synchronized (mTasks) {
            for (Task task : mTasks.values()) {
                list.add(task.info);
            }
        }
        return list;
    }

    /**
     * Tasks of that MIME type that are neither finished nor canceled.
     */
    public List<DownloadInfo> getUnCompletedDownloadInfosWithMimeType(String mimeType) {
        List<DownloadInfo> list = new ArrayList<>();
        for (DownloadInfo info : getDownloadInfoList()) {
            int status = info.getStatus();
            if (mimeType != null && mimeType.equals(info.getMimeType())
                    && status != DownloadStatus.SUCCEEDED && status != DownloadStatus.CANCELED) {
                list.add(info);
            }
        }
        return list;
    }

    public DownloadInfo getDownloadInfo(String url, String name) {
        DownloadInfo found = null;
        for (DownloadInfo info : getDownloadInfoList()) {
            if (info.getUrl().equals(url) && info.getName().equals(name)) {
                found = info;
            }
        }
        return found;
    }

    public DownloadInfo getDownloadInfo(int id) {
        Task task = mTasks.get(id);
        return task == null ? null : task.info;
    }

    /**
     * Starts (or joins, when it is already running) the task for url + savePath + name and returns
     * its id. A part of the file left by an earlier attempt is resumed.
     */
    public int start(String url, String savePath, String name, String mimeType, DownloadTaskListener listener) {
        int id = (url + savePath + name).hashCode();
        Task task;
        synchronized (mTasks) {
            task = mTasks.get(id);
            if (task != null && DownloadStatus.isDownloading(task.info.getStatus())) {
                task.listener = listener;
                return id;
            }
            task = new Task(new DownloadInfo(id, url, savePath, name, mimeType), listener);
            mTasks.remove(id);
            mTasks.put(id, task);
        }
        launch(task);
        return id;
    }

    public void setTaskListener(int id, DownloadTaskListener listener) {
        Task task = mTasks.get(id);
        if (task != null) {
            task.listener = listener;
        }
    }

    /**
     * Paused and failed tasks go on from the bytes already written.
     */
    public void resume(int id) {
        Task task = mTasks.get(id);
        if (task == null) {
            return;
        }
        int status = task.info.getStatus();
        if (status == DownloadStatus.PAUSED || status == DownloadStatus.FAILED) {
            launch(task);
        }
    }

    public void pause(int id) {
        Task task = mTasks.get(id);
        if (task == null) {
            return;
        }
        synchronized (task) {
            if (!DownloadStatus.isDownloading(task.info.getStatus())) {
                return;
            }
            task.info.setStatus(DownloadStatus.PAUSED);
            stop(task.run);
        }
        report(task.info, "download_pause", null);
        DownloadTaskListener listener = task.listener;
        if (listener != null) {
            listener.onPause(task.info);
        }
    }

    public void cancel(int id, boolean deleteFile) {
        Task task = mTasks.get(id);
        if (task == null) {
            return;
        }
        synchronized (task) {
            task.info.setStatus(DownloadStatus.CANCELED);
            stop(task.run);
        }
        if (deleteFile) {
            new File(task.info.getTargetFilePath()).delete();
        }
        report(task.info, "download_cancel", null);
        DownloadTaskListener listener = task.listener;
        if (listener != null) {
            listener.onCanceled(task.info);
        }
    }

    /**
     * Stops every task and empties the table; files stay where they are.
     */
    public void clearDownloadData() {
        synchronized (mTasks) {
            for (Task task : mTasks.values()) {
                synchronized (task) {
                    stop(task.run);
                }
            }
            mTasks.clear();
        }
    }

    private void stop(Run run) {
        if (run == null) {
            return;
        }
        run.stopped = true;
        IDownloadHttpConnection connection = run.connection;
        if (connection != null) {
            connection.cancel();
        }
    }

    private void launch(final Task task) {
        final Run run = new Run();
        synchronized (task) {
            stop(task.run);
            task.run = run;
            task.info.setStatus(DownloadStatus.PENDING);
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                download(task, run);
            }
        });
    }

    private void download(Task task, Run run) {
        // One attempt at a time writes the file: a resume waits until the stopped attempt let go.
        synchronized (task.fileLock) {
            if (run.stopped) {
                return;
            }
            DownloadInfo info = task.info;
            BaseException failure = null;
            boolean succeeded = false;
            IDownloadHttpConnection connection = null;
            OutputStream out = null;
            try {
                IDownloadHttpService httpService = sHttpService;
                if (httpService == null) {
                    throw new BaseException(1000, "downloader not initialised");
                }
                File file = new File(info.getTargetFilePath());
                long cur = file.exists() ? file.length() : 0;
                List<HttpHeader> headers = new ArrayList<>();
                if (cur > 0) {
                    headers.add(new HttpHeader("Range", "bytes=" + cur + "-"));
                }
                connection = httpService.downloadWithConnection(info.getId(), info.getUrl(), headers);
                if (connection == null) {
                    throw new BaseException(1001, "no response for " + info.getUrl());
                }
                run.connection = connection;
                if (run.stopped) {
                    return;
                }
                int code = connection.getResponseCode();
                if (code != 200 && code != 206) {
                    throw new BaseException(code, "HTTP " + code);
                }
                // A 200 answer to a Range request carries the whole file: start again at 0.
                if (code == 200) {
                    cur = 0;
                }
                long length = parseLength(connection.getResponseHeaderField("Content-Length"));
                long total = length < 0 ? 0 : length + cur;
                file.getParentFile().mkdirs();
                out = new FileOutputStream(file, code == 206);
                info.setCurBytes(cur);
                info.setTotalBytes(total);
                synchronized (task) {
                    if (run.stopped) {
                        return;
                    }
                    info.setStatus(DownloadStatus.RUNNING);
                }
                report(info, "download_start", null);
                DownloadTaskListener listener = task.listener;
                if (listener != null) {
                    listener.onStart(info);
                }

                InputStream in = connection.getInputStream();
                byte[] buffer = new byte[8192];
                int lastPercent = 0;
                long lastTime = System.currentTimeMillis();
                int read;
                while (!run.stopped && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    cur += read;
                    info.setCurBytes(cur);
                    int percent = total > 0 ? (int) (cur * 100 / total) : 0;
                    long now = System.currentTimeMillis();
                    if (percent != lastPercent || now - lastTime >= 300) {
                        lastPercent = percent;
                        lastTime = now;
                        listener = task.listener;
                        if (listener != null) {
                            listener.onProgress(info);
                        }
                    }
                }
                out.close();
                if (!run.stopped) {
                    if (total > 0 && cur != total) {
                        throw new BaseException(1002, "incomplete: " + cur + "/" + total);
                    }
                    info.setTotalBytes(cur);
                    succeeded = true;
                }
            } catch (BaseException e) {
                failure = e;
            } catch (IOException e) {
                failure = new BaseException(-1, String.valueOf(e.getMessage()));
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                        // already reported through the write that failed
                    }
                }
                if (connection != null) {
                    connection.end();
                }
            }
            finish(task, run, succeeded, failure);
        }
    }

    private void finish(Task task, Run run, boolean succeeded, BaseException failure) {
        DownloadInfo info = task.info;
        synchronized (task) {
            // a pause or cancel in between has already set the state
            if (run.stopped || (!succeeded && failure == null)) {
                return;
            }
            info.setStatus(succeeded ? DownloadStatus.SUCCEEDED : DownloadStatus.FAILED);
        }
        DownloadTaskListener listener = task.listener;
        if (succeeded) {
            report(info, "download_success", null);
            if (listener != null) {
                listener.onSucceeded(info);
            }
            AppDownloader.getInstance().onDownloadCompleted(info);
        } else {
            report(info, "download_failed", failure);
            if (listener != null) {
                listener.onFailed(info, failure);
            }
            AppDownloader.getInstance().onDownloadFailed(info, failure);
        }
    }

    private static long parseLength(String value) {
        try {
            return value == null ? -1 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void report(DownloadInfo info, String event, BaseException e) {
        DownloadEventListener listener = DownloadComponentManager.getDownloadEventListener();
        if (listener == null) {
            return;
        }
        JSONObject extra = new JSONObject();
        try {
            extra.put("url", info.getUrl());
            extra.put("cur_bytes", info.getCurBytes());
            extra.put("total_bytes", info.getTotalBytes());
            if (e != null) {
                extra.put("error_code", e.getErrorCode());
                extra.put("error_msg", e.getMessage());
            }
        } catch (JSONException ignored) {
            // only NaN numbers are refused
        }
        listener.onEvent(info.getId(), event, extra);
    }
}
