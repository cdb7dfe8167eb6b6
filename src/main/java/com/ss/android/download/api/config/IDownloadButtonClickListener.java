package com.ss.android.download.api.config;

/**
 * The caller's download-button hook, passed through with an action (marker).
 */
public interface IDownloadButtonClickListener {
}
