/*
 * Sends each panel action as one event holding a single key and value. The show key carries
 * whether the upgrade is forced, and the three clicks share the upgrade_click key, with a value
 * that names the button.
 */
package com.ss.union.game.sdk.core.upgrade.report;

import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

/**
 * Events of the upgrade panel.
 */
public class UpgradeReporter {
    private static final String EVENT = "lg_sdk_upgrade";

    public static void reportShow(boolean isForce) {
        report("upgrade_show", isForce ? "force_upgrade" : "upgrade");
    }

    public static void reportCancelClick() {
        report("upgrade_click", "cancel");
    }

    public static void reportUpdateClick() {
        report("upgrade_click", "update");
    }

    public static void reportForceUpdateClick() {
        report("upgrade_click", "force_update");
    }

    private static void report(String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        PageStater.onEvent(EVENT, params);
    }
}
