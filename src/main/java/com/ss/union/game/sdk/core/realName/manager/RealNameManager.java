package com.ss.union.game.sdk.core.realName.manager;

import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.event.EventJSONHeaders;
import com.ss.union.game.sdk.core.realName.config.LocalConfig;

/**
 * Passes the device's adult state on to analytics.
 */
public class RealNameManager {

    /**
     * Tells both analytics headers whether the device's user is an adult.
     */
    public static void setAdult(boolean isAdult) {
        // This only tells analytics; updateAdultState also stores the flag.
        AppLogManager.getInstance().updateDeviceAdultInfo(isAdult, AppIdManager.lgAppID());
        EventJSONHeaders.getInstance().updateDeviceAdultInfo(isAdult);
    }

    /**
     * Stores the device's adult state, then tells analytics.
     */
    public static void updateAdultState(boolean isAdult) {
        // Stored first, so the local state already holds the value even if an analytics update
        // throws.
        LocalConfig.DeviceLevelDataUtils.setIsAdult(isAdult);
        setAdult(isAdult);
    }
}
