/*
 * Posts the ID card number and name to one of two real-name endpoints; the account endpoint also
 * carries the current open id and login token. The answer goes through one callback class whose
 * flag picks device or account handling. Parsing treats a missing body or data object as not valid
 * and not adult. Only the device path writes the result to LocalConfig, and it does so even when
 * no view is attached.
 */
package com.ss.union.game.sdk.core.realName.mvp;

import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;
import com.ss.union.game.sdk.core.realName.config.LocalConfig;

import org.json.JSONObject;

/**
 * Sends the real-name form for the device or for the logged-in account. Answers arrive on the main
 * thread and reach the view only while it is attached.
 */
public class RealNamePresenter extends BasePresenter<RealNameContract.RealNameView> {
    private static final String TAG = "RealNamePresenter";

    public void requestDeviceRealName(String cardId, String name) {
        CoreNetClient.post(CoreUrls.RealName.URL_DEVICE_REAL_NAME)
                .param("app_id", AppIdManager.lgAppID())
                .param("id_card", cardId)
                .param("name", name)
                .api(new RealNameNetCallback(true));
    }

    public void requestAccountRealName(String cardId, String name) {
        CoreNetClient.post(CoreUrls.RealName.URL_IDENTIFY_VALIDATE)
                .param("app_id", AppIdManager.lgAppID())
                .param("open_id", LGAccountDataUtil.getCurrentUserOpenId())
                .param("token", LGAccountDataUtil.getLoginToken())
                .param("id_card", cardId)
                .param("name", name)
                .api(new RealNameNetCallback(false));
    }

    /**
     * One class serves both requests; the device flag set at construction decides whether
     * LocalConfig is written and which pair of view methods is called.
     */
    private class RealNameNetCallback extends ICoreNetCallback<ACoreRequestPost, CoreNetResponse<JSONObject, ACoreRequestPost>> {
        private final boolean device;

        RealNameNetCallback(boolean device) {
            this.device = device;
        }

        @Override
        public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
            // A null body or a missing data object leaves data null, so both flags below become
            // false instead of throwing; optBoolean also gives false for an absent or non-boolean
            // key.
            JSONObject data = response.data == null ? null : response.data.optJSONObject("data");
            boolean isValid = data != null && data.optBoolean("is_real_name_valid");
            boolean isAdult = data != null && data.optBoolean("is_adult");
            LogUtils.log(TAG, (device ? "device" : "account") + " real name success isValid = " + isValid + " , isAdult = " + isAdult);
            if (device) {
                // Stored before the view hears it: the anti-addiction checks the window's
                // callback starts read the device state back from LocalConfig.
                LocalConfig.DeviceLevelDataUtils.setIsRealNameValid(isValid);
                LocalConfig.DeviceLevelDataUtils.setIsAdult(isAdult);
            }
            // getView is null once the view has detached, so the answer is dropped there; on the
            // device path the stored flags are already written by then.
            RealNameContract.RealNameView view = getView();
            if (view == null) {
                return;
            }
            if (device) {
                view.onDeviceRealNameSuccess(isValid, isAdult);
            } else {
                view.onAccountRealNameSuccess(isValid, isAdult);
            }
        }

        @Override
        public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
            // Errors pass the response's code and message to the view unchanged; nothing is stored
            // locally, so the device flags keep their earlier values.
            LogUtils.log(TAG, (device ? "device" : "account") + " real name error code = " + response.code() + " msg = " + response.message());
            RealNameContract.RealNameView view = getView();
            if (view == null) {
                return;
            }
            if (device) {
                view.onDeviceRealNameFailure(response.code(), response.message());
            } else {
                view.onAccountRealNameFailure(response.code(), response.message());
            }
        }
    }
}
