package com.ss.android.download.api.config;

import java.util.Map;

/**
 * The app's transport for the library's small API calls; may block, so it is called off the
 * main thread.
 */
public interface DownloadNetworkFactory {
    /**
     * Must answer through the callback exactly once, on success or on error.
     */
    void execute(String method, String url, Map<String, Object> params, IHttpCallback callback);

    void postBody(String url, byte[] body, String contentType, int timeOut, IHttpCallback callback);
}
