package com.ss.union.game.sdk.core.base.init.callback;

/**
 * Handed through the init flow to the AppLog step; it declares no call yet.
 */
public interface LGRequestAppLogCallback {
}
