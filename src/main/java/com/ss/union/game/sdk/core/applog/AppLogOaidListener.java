package com.ss.union.game.sdk.core.applog;

/**
 * Told once AppLog knows the advertising id.
 */
public interface AppLogOaidListener {
    void onOaidLoaded(String oaid);
}
