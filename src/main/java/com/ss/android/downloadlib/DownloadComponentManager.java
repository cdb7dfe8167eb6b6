package com.ss.android.downloadlib;

import android.content.Context;

import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.socialbase.downloader.downloader.Downloader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The library's threads: a scheduled executor, a CPU pool and a serial executor. They are made on
 * first use and again after destroyComponents.
 */
public class DownloadComponentManager {

    private static final DownloadComponentManager INSTANCE = new DownloadComponentManager();

    /**
     * The threads are daemon threads, so queued library work never keeps the process alive. All of
     * them are named "downloadlib".
     */
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "downloadlib");
            thread.setDaemon(true);
            return thread;
        }
    };

    private ScheduledExecutorService mScheduledExecutor;
    private ExecutorService mCPUExecutor;
    private ExecutorService mSerialExecutor;

    private DownloadComponentManager() {
    }

    public static DownloadComponentManager getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized so that two first callers cannot each create an executor. delayMs is in
     * milliseconds.
     */
    public synchronized void submitScheduledTask(Runnable runnable, long delayMs) {
        if (mScheduledExecutor == null) {
            mScheduledExecutor = Executors.newSingleThreadScheduledExecutor(THREAD_FACTORY);
        }
        mScheduledExecutor.schedule(runnable, delayMs, TimeUnit.MILLISECONDS);
    }

    /**
     * @param serial true runs the task on one thread after the serial tasks submitted before it
     *               (store writes keep their order); false on the CPU pool
     */
    public synchronized void submitCPUTask(Runnable runnable, boolean serial) {
        // Serial tasks share one thread and run in submission order. A second store write
        // therefore never overtakes the first.
        if (serial) {
            if (mSerialExecutor == null) {
                mSerialExecutor = Executors.newSingleThreadExecutor(THREAD_FACTORY);
            }
            mSerialExecutor.execute(runnable);
        } else {
            if (mCPUExecutor == null) {
                // The pool size equals the core count when the pool is first made, for example 8
                // threads on 8 cores. It stays fixed after that.
                mCPUExecutor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors(), THREAD_FACTORY);
            }
            mCPUExecutor.execute(runnable);
        }
    }

    /**
     * shutdownNow drops queued tasks and interrupts running ones. Setting each field back to null
     * lets the next submit create a fresh executor.
     */
    public synchronized void destroyComponents() {
        if (mScheduledExecutor != null) {
            mScheduledExecutor.shutdownNow();
            mScheduledExecutor = null;
        }
        if (mCPUExecutor != null) {
            mCPUExecutor.shutdownNow();
            mCPUExecutor = null;
        }
        if (mSerialExecutor != null) {
            mSerialExecutor.shutdownNow();
            mSerialExecutor = null;
        }
    }

    /**
     * Empties the stored models and orders and the engine's task table.
     */
    public void clearAllData() {
        // Needs GlobalInfo's context to be set already. apply writes the clears in the background,
        // so a read right after may still see old data.
        Context context = GlobalInfo.getContext();
        context.getSharedPreferences("sp_ad_download_event", Context.MODE_PRIVATE).edit().clear().apply();
        context.getSharedPreferences("sp_order_download", Context.MODE_PRIVATE).edit().clear().apply();
        Downloader.getInstance(context).clearDownloadData();
    }
}
