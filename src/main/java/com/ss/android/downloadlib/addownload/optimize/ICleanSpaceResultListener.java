package com.ss.android.downloadlib.addownload.optimize;

/**
 * Result of a space clean for one URL (marker).
 */
public interface ICleanSpaceResultListener {
}
