// Stand-in for the base ad SDK (com.bytedance.sdk.openadsdk): hands out one fixed ad manager that
// reports the base ad SDK version the project declares (3.5.1.3).
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    private static final TTAdManager AD_MANAGER = new TTAdManager() {
        @Override
        public String getSDKVersion() {
            return "3.5.1.3";
        }
    };

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
