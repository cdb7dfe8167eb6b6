package com.ss.union.game.sdk.core.base.init.callback;

import java.util.List;

/**
 * Result of a permission request, called once on the main thread. An empty denied list means all
 * were granted.
 */
public interface LGRequestPermissionCallback {
    /**
     * Together the two lists hold every permission that was asked for.
     */
    void onRequestPermissionResult(List<String> grantedList, List<String> deniedList);
}
