// Stand-in for the mediation ad SDK (com.bytedance.msdk): a banner. A load answers at once (no
// network, no refresh timer); the banner view is an empty FrameLayout, nothing is drawn in it.
package com.bytedance.msdk.api.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;

public class TTBannerView {
    private final Activity activity;
    private final String codeId;
    private int refreshTime;
    private boolean allowShowCloseBtn;
    private FrameLayout bannerView;

    public TTBannerView(Activity activity, String codeId) {
        this.activity = activity;
        this.codeId = codeId;
    }

    public void setRefreshTime(int refreshTime) {
        this.refreshTime = refreshTime;
    }

    public int getRefreshTime() {
        return refreshTime;
    }

    public void setAllowShowCloseBtn(boolean allowShowCloseBtn) {
        this.allowShowCloseBtn = allowShowCloseBtn;
    }

    public boolean isAllowShowCloseBtn() {
        return allowShowCloseBtn;
    }

    public void loadAd(AdSlot adSlot, TTAdBannerLoadCallBack callBack) {
        if (TextUtils.isEmpty(codeId)) {
            callBack.onAdFailedToLoad(new AdError(AdError.ERROR_CODE_EMPTY_CODE_ID, AdError.ERROR_MSG_EMPTY_CODE_ID));
            return;
        }
        callBack.onAdLoaded();
    }

    /** The same view for every call until destroy(). */
    public View getBannerView() {
        if (bannerView == null) {
            bannerView = new FrameLayout(activity);
        }
        return bannerView;
    }

    /** Takes the banner view out of its parent and forgets it. */
    public void destroy() {
        if (bannerView != null && bannerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        bannerView = null;
    }
}
