// Stand-in for the mediation ad SDK (com.bytedance.msdk): start and config update. It keeps the
// last config it was given (at start or by an update); no network, never throws.
package com.bytedance.msdk.api;

import android.content.Context;

public class TTAdsSdk {
    private static volatile TTAdConfig config;

    public static void initialize(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static void updatePangleConfig(TTAdConfig adConfig) {
        config = adConfig;
    }

    public static TTAdConfig getConfig() {
        return config;
    }
}
