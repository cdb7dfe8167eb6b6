package com.ss.union.game.sdk.core.vapp.model;

import android.support.annotation.Nullable;

import org.json.JSONObject;

public class VUserInfo {
    public String userId;
    public String errorMsg;

    /**
     * Builds a user record from JSON. A null object yields an instance with both fields null, and
     * missing keys become empty strings through optString.
     */
    public static VUserInfo fromJson(@Nullable JSONObject data) {
        VUserInfo vUserInfo = new VUserInfo();
        if (data != null) {
            vUserInfo.userId = data.optString("vUserId");
            vUserInfo.errorMsg = data.optString("error_msg");
        }
        return vUserInfo;
    }
}
