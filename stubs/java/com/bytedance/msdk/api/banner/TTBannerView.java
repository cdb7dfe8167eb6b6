// Stand-in for the mediation ad SDK (com.bytedance.msdk): a banner. A load answers at once (no
// network, no refresh timer, no close button); the banner view is a plain placeholder: one solid
// box of banner height with a word and the code id on it.
package com.bytedance.msdk.api.banner;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;

public class TTBannerView {
    private final Activity activity;
    private final String codeId;
    private int refreshTime;
    private boolean allowShowCloseBtn;
    private TextView bannerView;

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
            bannerView = new TextView(activity);
            bannerView.setText("Ad " + codeId);
            bannerView.setTextColor(Color.WHITE);
            bannerView.setBackgroundColor(0xFF1565C0);
            bannerView.setGravity(Gravity.CENTER);
            int height = Math.round(50 * activity.getResources().getDisplayMetrics().density);
            bannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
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
