/*
 * Flow step that holds the init flow until privacy consent is settled. A stored agreement flag
 * ends the step at once. Otherwise a POST asks the server whether to show the privacy popup, and
 * only a true answer shows it. Network errors and unreadable replies count as no popup. Every path
 * that ends the step goes through finishPrivacyCheck, which reports to the detection manager and
 * finishes on the main thread.
 */
package com.ss.union.game.sdk.core.init.flow;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.LGDetectionManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant;
import com.ss.union.game.sdk.core.init.fragment.PrivacyPolicyFragment;

import org.json.JSONObject;

/**
 * 隐私弹窗
 */
public class PrivacyPolicyStep extends FlowItem {
    @Override
    public void doIt() {
        checkPrivacyPolicy();
    }

    private void checkPrivacyPolicy() {
        // Reports the privacy check to the detection manager first, whichever branch runs next.
        LGDetectionManager.getDetectionApi().detection(
            LGDetectionConstant.DetectionType.PRIVACY,
            "隐私弹窗调用，检测未通过",
            LGDetectionConstant.DetectionState.PASS
        );
        boolean isAgreed = isPrivacyAgreed();
        if (isAgreed) {
            finishPrivacyCheck();
        } else {
            // Sends the platform, package name, version name and version code with the request.
            CoreNetClient.post(CoreUrls.Privacy.URL_PRIVACY_POLICY_CONFIG)
                .param("device_platform", "android")
                .param("package", DeviceUtils.getAppPackageName())
                .param("version_name", DeviceUtils.getVersionName())
                .param("version_code", DeviceUtils.getVersionCode()).api(new ICoreNetCallback<ACoreRequestPost, CoreNetResponse<JSONObject, ACoreRequestPost>>() {
                @Override
                public void onNetError(ACoreRequestPost req, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                    super.onNetError(req, response);
                    // A failed request skips the popup instead of blocking the flow.
                    handlePrivacyCheck(false);
                }

                @Override
                public void onNetSuccess(ACoreRequestPost req, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                    super.onNetSuccess(req, response);
                    boolean isUsePrivacyPopup = false;
                    try {
                        // Reads data.use_privacy_popup. A missing data object makes this line
                        // throw, and the catch leaves the value false.
                        isUsePrivacyPopup = response.data.optJSONObject("data").optBoolean("use_privacy_popup");
                    } catch (Throwable e) {

                    }
                    handlePrivacyCheck(isUsePrivacyPopup);
                }
            });
        }
    }

    private void handlePrivacyCheck(boolean isUsePrivacyPopup) {
        if (isUsePrivacyPopup) {
            showPrivacyPolicyDialog();
        } else {
            finishPrivacyCheck();
        }
    }

    /**
     * Shows the fragment from the main thread. The step finishes only from onAgree, so the flow
     * stays paused until the user agrees.
     */
    public void showPrivacyPolicyDialog() {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                PrivacyPolicyFragment.show(new PrivacyPolicyFragment.PrivacyPolicyListener() {

                    @Override
                    public void onAgree() {
                        finishPrivacyCheck();
                    }
                });
            }
        });
    }

    /**
     * Posted to the main thread so that finish runs there, even when this is called from a network
     * callback.
     */
    private void finishPrivacyCheck() {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                LGDetectionManager.getDetectionApi().detection(
                    LGDetectionConstant.DetectionType.PRIVACY,
                    "隐私弹窗回调成功，检测未通过",
                    LGDetectionConstant.DetectionState.PASS
                );
                finish();
            }
        });
    }

    /**
     * Reads the agreement flag from the lg_init_config preferences. Any error while reading counts
     * as not agreed, which leads to the server check.
     */
    private boolean isPrivacyAgreed() {
        boolean isAgreePrivacyPolicy = false;
        try {
            isAgreePrivacyPolicy = SPUtils.getInstance("lg_init_config").getBoolean("key_is_agree_privacy_policy", false);
        } catch (Throwable e) {

        }
        return isAgreePrivacyPolicy;
    }
}
