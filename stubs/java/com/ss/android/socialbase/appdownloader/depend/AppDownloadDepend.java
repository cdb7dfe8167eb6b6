// Stand-in for the download engine (com.ss.android.socialbase): app dependency handed to AppDownloader.init (marker).
package com.ss.android.socialbase.appdownloader.depend;

public interface AppDownloadDepend {
}
