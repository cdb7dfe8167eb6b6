package com.ss.android.downloadad.api;

/**
 * Handler of ad download completion events (marker).
 */
public interface AdDownloadCompletedEventHandler {
}
