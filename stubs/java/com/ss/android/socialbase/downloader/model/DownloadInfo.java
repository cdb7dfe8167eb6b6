// Stand-in for the download engine (com.ss.android.socialbase): live state of one task; the file is savePath/name.
package com.ss.android.socialbase.downloader.model;

import com.ss.android.socialbase.downloader.constants.DownloadStatus;

import java.io.File;

public class DownloadInfo {
    private final int id;
    private final String url;
    private final String savePath;
    private final String name;
    private final String mimeType;
    private volatile int status = DownloadStatus.PENDING;
    private volatile long curBytes;
    private volatile long totalBytes;

    public DownloadInfo(int id, String url, String savePath, String name, String mimeType) {
        this.id = id;
        this.url = url;
        this.savePath = savePath;
        this.name = name;
        this.mimeType = mimeType;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getName() {
        return name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getTargetFilePath() {
        return new File(savePath, name).getPath();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCurBytes() {
        return curBytes;
    }

    public void setCurBytes(long curBytes) {
        this.curBytes = curBytes;
    }

    /**
     * 0 while the length is unknown.
     */
    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }
}
