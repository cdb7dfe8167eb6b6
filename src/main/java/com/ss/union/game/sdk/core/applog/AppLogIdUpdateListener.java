package com.ss.union.game.sdk.core.applog;

/**
 * Told once AppLog knows both device ids.
 */
public interface AppLogIdUpdateListener {
    /**
     * did and iid arrive together in one call.
     */
    void onIdChanged(String did, String iid);
}
