package com.ss.android.download.api.config;

/**
 * The caller's item hook, passed through with an action (marker).
 */
public interface OnItemClickListener {
}
