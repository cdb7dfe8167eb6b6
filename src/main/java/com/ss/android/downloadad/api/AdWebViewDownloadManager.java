package com.ss.android.downloadad.api;

/**
 * Downloads started from ad web pages (marker).
 */
public interface AdWebViewDownloadManager {
}
