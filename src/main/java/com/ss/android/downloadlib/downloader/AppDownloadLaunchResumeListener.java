package com.ss.android.downloadlib.downloader;

import com.ss.android.socialbase.appdownloader.depend.LaunchResumeListener;
import com.ss.android.socialbase.downloader.depend.DownloadCacheSyncListener;

/**
 * Nothing to resume: the engine keeps no tasks across launches.
 */
public class AppDownloadLaunchResumeListener implements LaunchResumeListener, DownloadCacheSyncListener {
}
