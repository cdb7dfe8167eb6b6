/*
 * The default DownloadController, which has no state; its Builder returns a new empty instance
 * each time.
 */
package com.ss.android.downloadad.api.download;

import com.ss.android.download.api.download.DownloadController;

/**
 * The default click options.
 */
public class AdDownloadController implements DownloadController {

    public static class Builder {
        public AdDownloadController build() {
            return new AdDownloadController();
        }
    }
}
