/*
 * A singleton created eagerly behind a private constructor; getInstance always returns that one
 * instance, typed as the interface.
 */
package com.ss.android.downloadlib;

import com.ss.android.downloadad.api.AdDownloadCompletedEventHandler;

public class AdDownloadCompletedEventHandlerImpl implements AdDownloadCompletedEventHandler {
    private static final AdDownloadCompletedEventHandlerImpl INSTANCE = new AdDownloadCompletedEventHandlerImpl();

    private AdDownloadCompletedEventHandlerImpl() {
    }

    public static AdDownloadCompletedEventHandler getInstance() {
        return INSTANCE;
    }
}
