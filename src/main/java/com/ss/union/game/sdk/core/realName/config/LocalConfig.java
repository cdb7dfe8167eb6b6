package com.ss.union.game.sdk.core.realName.config;

import com.ss.union.game.sdk.core.realName.data.RealNameStore;

/**
 * Locally kept real-name state.
 */
public class LocalConfig {

    /**
     * The device's real-name flags, kept in RealNameStore; both read false until written.
     */
    public static class DeviceLevelDataUtils {

        /**
         * Every read and write goes straight to RealNameStore; nothing is cached here, so a write
         * shows in the next read.
         */
        public static boolean isRealNameValid() {
            return RealNameStore.DeviceVerifyState.hasDone();
        }

        public static void setIsRealNameValid(boolean isRealNameValid) {
            RealNameStore.DeviceVerifyState.setHasDone(isRealNameValid);
        }

        public static boolean isAdult() {
            return RealNameStore.DeviceVerifyState.isAdult();
        }

        public static void setIsAdult(boolean isAdult) {
            RealNameStore.DeviceVerifyState.setAdult(isAdult);
        }
    }
}
