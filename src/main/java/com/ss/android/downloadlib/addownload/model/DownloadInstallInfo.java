package com.ss.android.downloadlib.addownload.model;

/**
 * Install and download state of one package / URL, filled by DownloadInstallHelper.
 */
public class DownloadInstallInfo {
    /**
     * downloadStatus when the URL has no task.
     */
    public static final int STATUS_NONE = 0;

    public final String packageName;
    public final String downloadUrl;
    /**
     * false until filled.
     */
    public boolean installed;
    /**
     * Holds the engine's status value once filled.
     */
    public int downloadStatus = STATUS_NONE;

    public DownloadInstallInfo(String packageName, String downloadUrl) {
        this.packageName = packageName;
        this.downloadUrl = downloadUrl;
    }
}
