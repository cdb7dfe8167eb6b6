// Stand-in for the download engine (com.ss.android.socialbase): hook for the engine's task cache (marker; the stand-in keeps its table in memory).
package com.ss.android.socialbase.downloader.depend;

public interface DownloadCacheSyncListener {
}
