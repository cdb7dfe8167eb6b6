package com.ss.union.game.sdk.core.base.config;

/**
 * Local switches set by the game or a test at run time.
 */
public class LocalConfigManager {
    /**
     * Lets LGSDKDevKit.triggerCrash throw its test crash.
     */
    public static boolean canTriggerCrash = false;
}
