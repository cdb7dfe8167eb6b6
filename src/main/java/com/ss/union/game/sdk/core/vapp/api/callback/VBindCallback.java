/*
 * Adapts the generic result callback to bind wording: onSuccess and onError forward unchanged to
 * onBindSuccess and onBindFailed, and the data object is parsed by VUserInfo.fromJson.
 */
package com.ss.union.game.sdk.core.vapp.api.callback;

import android.support.annotation.Nullable;

import com.ss.union.game.sdk.core.vapp.model.VUserInfo;

import org.json.JSONObject;

/**
 * Callback of a bind request, in bind terms.
 */
public abstract class VBindCallback extends ResultCallback<VUserInfo> {

    public abstract void onBindSuccess(VUserInfo result);

    /**
     * data is the server's error data object, or null when the answer had none.
     */
    public abstract void onBindFailed(int errCode, String errMsg, @Nullable JSONObject data);

    @Override
    public void onSuccess(VUserInfo data) {
        onBindSuccess(data);
    }

    @Override
    public void onError(int errCode, String errMsg, @Nullable JSONObject errData) {
        onBindFailed(errCode, errMsg, errData);
    }

    @Override
    public VUserInfo parseResponse(JSONObject data) {
        return VUserInfo.fromJson(data);
    }
}
