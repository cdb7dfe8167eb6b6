package com.ss.android.downloadlib.downloader;

import com.ss.android.socialbase.appdownloader.depend.AppDownloadDepend;

/**
 * The library asks the engine for no app dependency.
 */
public class NewDownloadDepend implements AppDownloadDepend {
}
