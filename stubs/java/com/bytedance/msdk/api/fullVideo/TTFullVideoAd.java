// Stand-in for the mediation ad SDK (com.bytedance.msdk): a full-screen video. A load answers at
// once (no network); a show opens no screen and reports show, complete and close.
package com.bytedance.msdk.api.fullVideo;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;

public class TTFullVideoAd {
    private final String codeId;
    private boolean ready;

    public TTFullVideoAd(Activity activity, String codeId) {
        this.codeId = codeId;
    }

    public void loadFullAd(AdSlot adSlot, TTFullVideoAdLoadCallback callback) {
        if (TextUtils.isEmpty(codeId)) {
            callback.onFullVideoLoadFail(new AdError(AdError.ERROR_CODE_EMPTY_CODE_ID, AdError.ERROR_MSG_EMPTY_CODE_ID));
            return;
        }
        ready = true;
        callback.onFullVideoAdLoad();
        callback.onFullVideoCached();
    }

    /** True from a successful load until the ad is shown or destroyed. */
    public boolean isReady() {
        return ready;
    }

    public void destroy() {
        ready = false;
    }

    /** An ad that is not ready reports only onVideoError. */
    public void showFullAd(Activity activity, TTFullVideoAdListener listener) {
        if (!ready) {
            listener.onVideoError();
            return;
        }
        ready = false;
        listener.onFullVideoAdShow();
        listener.onVideoComplete();
        listener.onFullVideoAdClosed();
    }
}
