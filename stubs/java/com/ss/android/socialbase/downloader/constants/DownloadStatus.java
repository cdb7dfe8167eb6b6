// Stand-in for the download engine (com.ss.android.socialbase): task states.
package com.ss.android.socialbase.downloader.constants;

public class DownloadStatus {
    public static final int PENDING = 1;
    public static final int RUNNING = 4;
    public static final int PAUSED = -2;
    public static final int FAILED = -1;
    public static final int SUCCEEDED = -3;
    public static final int CANCELED = -4;

    public static boolean isDownloading(int status) {
        return status == PENDING || status == RUNNING;
    }
}
