/*
 * Eager singleton with no members; Instance returns the one object created at class load.
 */
package com.ss.android.downloadlib.addownload.dialog;

public class AdDownloadDialogManager {
    private static final AdDownloadDialogManager INSTANCE = new AdDownloadDialogManager();

    private AdDownloadDialogManager() {
    }

    public static AdDownloadDialogManager Instance() {
        return INSTANCE;
    }
}
