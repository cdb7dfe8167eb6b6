// Stand-in for the download engine (com.ss.android.socialbase): holds the listener the engine reports task events to.
package com.ss.android.socialbase.downloader.downloader;

import com.ss.android.socialbase.downloader.depend.DownloadEventListener;

public class DownloadComponentManager {
    private static volatile DownloadEventListener sDownloadEventListener;

    public static void setDownloadEventListener(DownloadEventListener listener) {
        sDownloadEventListener = listener;
    }

    public static DownloadEventListener getDownloadEventListener() {
        return sDownloadEventListener;
    }
}
