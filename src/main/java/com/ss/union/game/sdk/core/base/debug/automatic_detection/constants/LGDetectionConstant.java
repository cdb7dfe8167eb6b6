/*
 * Constants of the debug self-check: the checked areas, each with a key and a display name, the
 * pass or fail state of a row, and the report endpoint.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.constants;

import com.ss.union.game.sdk.core.base.constant.LGUris;

/**
 * Names shared by the self-check.
 */
public class LGDetectionConstant {

    /**
     * Checked areas: a short key and a display name.
     */
    public enum DetectionType {
        INIT("init", "SDK init"),
        AD("ad", "Ads"),
        APP_LOG("app_log", "AppLog"),
        PRIVACY("privacy", "Privacy policy"),
        ACCOUNT("account", "Account");

        private final String key;
        private final String value;

        DetectionType(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * These names are what DetectionItem writes as a row's state.
     */
    public enum DetectionState {
        PASS, FAIL
    }

    public static class AutomaticDetection {
        /**
         * Built when this class is initialised, from LGUris, which reads the base URL property
         * only once; so that property must be set before LGUris is first used.
         */
        public static final String URL_CREATE_REPORT = LGUris.path("/game_sdk/self_check/report");
    }
}
