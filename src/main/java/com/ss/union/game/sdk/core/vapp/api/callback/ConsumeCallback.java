/*
 * Turns the data object of a consume answer into a ConsumeResult; with no data the result keeps
 * its default field values, and optInt gives 0 for an absent or non-numeric field.
 */
package com.ss.union.game.sdk.core.vapp.api.callback;

import com.ss.union.game.sdk.core.vapp.model.ConsumeResult;

import org.json.JSONObject;

/**
 * Callback of a consume request; parses "type" and "remain_count".
 */
public abstract class ConsumeCallback extends ResultCallback<ConsumeResult> {

    @Override
    public ConsumeResult parseResponse(JSONObject data) {
        ConsumeResult result = new ConsumeResult();
        if (data != null) {
            result.type = data.optInt("type");
            result.remainCount = data.optInt("remain_count");
        }
        return result;
    }
}
