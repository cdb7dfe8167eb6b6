package com.ss.union.game.sdk.core.base.debug.automatic_detection.callback;

/**
 * Result of a self-check report request.
 */
public interface DetectionCallback<T> {
    void onSuccess(T result);

    void onFailed(int code, String msg);
}
