/*
 * Starts an AsyncTask on the shared thread pool executor, so tasks can run side by side instead of
 * queuing one after another.
 */
package com.ss.android.downloadlib.utils;

import android.os.AsyncTask;

public class AsyncTaskUtils {

    @SafeVarargs
    public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> task, T... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
