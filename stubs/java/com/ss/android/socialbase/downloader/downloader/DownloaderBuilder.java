// Stand-in for the download engine (com.ss.android.socialbase): configuration handed to Downloader.init.
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.network.IDownloadHttpService;

public class DownloaderBuilder {
    private IDownloadHttpService httpService;

    /**
     * The stand-in needs no context of its own; the parameter keeps the engine's builder shape.
     */
    public DownloaderBuilder(Context context) {
    }

    public DownloaderBuilder httpService(IDownloadHttpService httpService) {
        this.httpService = httpService;
        return this;
    }

    public IDownloadHttpService getHttpService() {
        return httpService;
    }
}
