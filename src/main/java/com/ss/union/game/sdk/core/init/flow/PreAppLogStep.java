/*
 * Flow step run before AppLog starts. It posts the current secret app id as init_param and, when
 * the answer carries a "data" object, passes that object's init_param to AppIdManager.syncAppId.
 * Both callbacks end in finish, so a failed request or an answer without data leaves the stored id
 * as it was and lets the flow go on.
 */
package com.ss.union.game.sdk.core.init.flow;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;

import org.json.JSONObject;

/**
 * Before AppLog starts: asks the server for the game's current app-id string and keeps it when it
 * changed. The flow goes on either way.
 */
public class PreAppLogStep extends FlowItem {
    @Override
    public void doIt() {
        CoreNetClient.post(CoreUrls.Init.URL_INIT_UPDATE_APP_ID)
                .param("init_param", AppIdManager.secretAppId())
                .api(new ICoreNetCallback<ACoreRequestPost, CoreNetResponse<JSONObject, ACoreRequestPost>>() {
                    @Override
                    public void onNetError(ACoreRequestPost req, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetError(req, response);
                        finish();
                    }

                    @Override
                    public void onNetSuccess(ACoreRequestPost req, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetSuccess(req, response);
                        // The server's payload sits under a nested "data" key of the response
                        // body; optJSONObject gives null when it is missing or not an object.
                        JSONObject data = response.data.optJSONObject("data");
                        // syncAppId ignores an empty or unchanged string
                        if (data != null) {
                            // optString gives an empty string for a missing key, so that case also
                            // leaves the stored id unchanged.
                            AppIdManager.syncAppId(data.optString("init_param"));
                        }
                        finish();
                    }
                });
    }
}
