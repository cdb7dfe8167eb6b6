package com.ss.union.game.sdk.core.age_tips;

import android.content.Context;

import com.ss.union.game.sdk.core.base.config.ConfigManager;

/**
 * Decides which age badge the game shows, from the lg_age_tips_type setting (8, 12 or 16; -1 = no
 * badge).
 */
public class AgeTipsChecker {

    private static volatile AgeTipsChecker instance;

    /**
     * Read once when the instance is built; shouldShow() refreshes it.
     */
    public int ageLimit = ConfigManager.AppConfig.ageTipsType();

    private AgeTipsChecker() {
    }

    /**
     * The context is not needed: the setting is read through ConfigManager.
     */
    public static AgeTipsChecker getInstance(Context context) {
        // Double-checked locking; the volatile field makes the built instance visible to other
        // threads.
        if (instance == null) {
            synchronized (AgeTipsChecker.class) {
                if (instance == null) {
                    instance = new AgeTipsChecker();
                }
            }
        }
        return instance;
    }

    /**
     * Re-reads the setting, so a view built after ConfigManager.init sees its value.
     */
    public boolean shouldShow() {
        ageLimit = ConfigManager.AppConfig.ageTipsType();
        // Any other value, including -1, means no badge.
        return ageLimit == 8 || ageLimit == 12 || ageLimit == 16;
    }
}
