// Stand-in for the mediation ad SDK (com.bytedance.msdk): splash show events.
package com.bytedance.msdk.api.splash;

public interface TTSplashAdListener {
    void onAdShow();

    void onAdSkip();

    void onAdDismiss();

    void onAdClicked();
}
