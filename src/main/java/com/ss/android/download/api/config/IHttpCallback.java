package com.ss.android.download.api.config;

/**
 * Answer of one network-factory call: exactly one of the two, once.
 */
public interface IHttpCallback {
    /**
     * Receives the raw body. Parsing is left to the caller.
     */
    void onResponse(String body);

    void onError(Throwable throwable);
}
