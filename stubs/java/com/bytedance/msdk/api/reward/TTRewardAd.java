// Stand-in for the mediation ad SDK (com.bytedance.msdk): a rewarded video. A load answers at once
// (no network); a show opens no screen and reports show, complete, a verified reward and close.
package com.bytedance.msdk.api.reward;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;

public class TTRewardAd {
    private static final RewardItem REWARD = new RewardItem() {
        @Override
        public boolean rewardVerify() {
            return true;
        }

        @Override
        public float getAmount() {
            return 1f;
        }

        @Override
        public String getRewardName() {
            return "";
        }
    };

    private final String codeId;
    private boolean ready;

    public TTRewardAd(Activity activity, String codeId) {
        this.codeId = codeId;
    }

    public void loadRewardAd(AdSlot adSlot, TTRewardedAdLoadCallback callback) {
        if (TextUtils.isEmpty(codeId)) {
            callback.onRewardVideoLoadFail(new AdError(AdError.ERROR_CODE_EMPTY_CODE_ID, AdError.ERROR_MSG_EMPTY_CODE_ID));
            return;
        }
        ready = true;
        callback.onRewardVideoAdLoad();
        callback.onRewardVideoCached();
    }

    /** True from a successful load until the ad is shown or destroyed. */
    public boolean isReady() {
        return ready;
    }

    public void destroy() {
        ready = false;
    }

    /** An ad that is not ready reports only onVideoError. */
    public void showRewardAd(Activity activity, TTRewardedAdListener listener) {
        if (!ready) {
            listener.onVideoError();
            return;
        }
        ready = false;
        listener.onRewardedAdShow();
        listener.onVideoComplete();
        listener.onRewardVerify(REWARD);
        listener.onRewardedAdClosed();
    }
}
