/*
 * Turns the items array of a user info answer into VUserItem entries and appends them to the
 * response's userItems list in array order. A missing type or count reads as 0 through optInt.
 */
package com.ss.union.game.sdk.core.vapp.api.callback;

import com.ss.union.game.sdk.core.vapp.model.UserInfoResponse;
import com.ss.union.game.sdk.core.vapp.model.VUserItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callback of a V user info request; parses "items" into the response.
 */
public abstract class UserInfoCallback extends ResultCallback<UserInfoResponse> {

    @Override
    public UserInfoResponse parseResponse(JSONObject data) {
        UserInfoResponse response = new UserInfoResponse();
        // No data or no items array leaves the list as the response created it. An element that is
        // not an object is skipped, so an array of an object, the number 5 and another object
        // yields two items.
        JSONArray items = data == null ? null : data.optJSONArray("items");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item != null) {
                    VUserItem userItem = new VUserItem();
                    userItem.type = item.optInt("type");
                    userItem.count = item.optInt("count");
                    response.userItems.add(userItem);
                }
            }
        }
        return response;
    }
}
