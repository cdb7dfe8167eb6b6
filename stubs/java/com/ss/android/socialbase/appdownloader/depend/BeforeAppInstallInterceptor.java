// Stand-in for the download engine (com.ss.android.socialbase): asked before the installer starts; true stops it.
package com.ss.android.socialbase.appdownloader.depend;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface BeforeAppInstallInterceptor {
    boolean intercept(DownloadInfo info);
}
