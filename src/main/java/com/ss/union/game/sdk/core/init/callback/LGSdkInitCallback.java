/*
 * Single-method listener; onInitSuccess takes no arguments and returns nothing.
 */
package com.ss.union.game.sdk.core.init.callback;

public interface LGSdkInitCallback {
    void onInitSuccess();
}
