// Stand-in for the mediation ad SDK (com.bytedance.msdk): a splash ad. A load answers at once and
// never times out (no network); a show opens no screen and reports show, then dismiss.
package com.bytedance.msdk.api.splash;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;

public class TTSplashAd {
    private final String codeId;
    private boolean loaded;

    public TTSplashAd(Activity activity, String codeId) {
        this.codeId = codeId;
    }

    /** An empty code id fails unless a fallback with a rit id is given, which then serves the ad. */
    public void loadAd(AdSlot adSlot, PangleNetworkRequestInfo fallback, TTSplashAdLoadCallback callback, int timeOut) {
        if (TextUtils.isEmpty(codeId) && (fallback == null || TextUtils.isEmpty(fallback.getAdRitId()))) {
            callback.onSplashAdLoadFail(new AdError(AdError.ERROR_CODE_EMPTY_CODE_ID, AdError.ERROR_MSG_EMPTY_CODE_ID));
            return;
        }
        loaded = true;
        callback.onSplashAdLoadSuccess();
    }

    /** A splash that is not loaded reports only onAdDismiss, so the caller can go on. */
    public void showAd(Activity activity, TTSplashAdListener listener) {
        if (loaded) {
            loaded = false;
            listener.onAdShow();
        }
        listener.onAdDismiss();
    }

    public void destroy() {
        loaded = false;
    }
}
