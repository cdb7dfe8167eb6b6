package com.ss.android.downloadlib.exception;

import com.ss.android.downloadlib.addownload.GlobalInfo;

public class Safe {

    /**
     * Runs the runnable at once on this thread; whatever it throws goes to the monitor.
     */
    public static void noCatch(Runnable runnable) {
        // Nothing escapes, Errors included, so the caller cannot tell a failure from a normal
        // return.
        try {
            runnable.run();
        } catch (Throwable t) {
            GlobalInfo.getTTMonitor().monitorException(t, "Safe.noCatch");
        }
    }
}
