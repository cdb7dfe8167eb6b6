package com.ss.android.download.api.download;

/**
 * Options of one click; null means the defaults.
 */
public interface DownloadController {
}
