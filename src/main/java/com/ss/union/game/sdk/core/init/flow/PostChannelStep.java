/*
 * Flow step that posts to the config URL and, on success, parses the response body into a
 * GameSDKOption and stores it through GameOptionConfig. Both the error and the success path end in
 * finish, so the flow moves on whatever the network does, and on an error nothing is stored.
 */
package com.ss.union.game.sdk.core.init.flow;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;
import com.ss.union.game.sdk.core.init.bean.GameSDKOption;
import com.ss.union.game.sdk.core.init.config.GameOptionConfig;

import org.json.JSONObject;

/**
 * Fetches the game options from the server (upgrade, anti-addiction, splash and others) and stores
 * them. On an error the stored options stay as they were.
 */
public class PostChannelStep extends FlowItem {
    @Override
    public void doIt() {
        CoreNetClient.post(CoreUrls.URL_CONFIG)
                .api(new ICoreNetCallback<ACoreRequestPost, CoreNetResponse<JSONObject, ACoreRequestPost>>() {
                    @Override
                    public void onNetError(ACoreRequestPost req, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        // The base class handler runs first, and then the step is closed so the
                        // flow continues.
                        super.onNetError(req, response);
                        finish();
                    }

                    @Override
                    public void onNetSuccess(ACoreRequestPost req, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetSuccess(req, response);
                        // The options are stored before finish, so any step after this one already
                        // reads the new values.
                        GameOptionConfig.GameOption.updateGameOption(GameSDKOption.parse(response.data));
                        finish();
                    }
                });
    }
}
