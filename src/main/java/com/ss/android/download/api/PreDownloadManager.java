package com.ss.android.download.api;

/**
 * Pre-download hook of the library (marker).
 */
public interface PreDownloadManager {
}
