/*
 * Plain holder for the logged-in user; fromJson fills it from one JSON object.
 */
package com.ss.union.game.sdk.core.base.account.model;

import org.json.JSONObject;

/**
 * The logged-in game user, as the account module stores it.
 */
public class User {
    public String open_id;
    public String token;
    public String login_type;
    public String mobile;
    public String nick_name;

    public static User fromJson(JSONObject json) {
        User user = new User();
        // optString gives an empty string for a missing key, so a missing field never leaves null
        // behind.
        user.open_id = json.optString("open_id");
        user.token = json.optString("token");
        user.login_type = json.optString("login_type");
        user.mobile = json.optString("mobile");
        user.nick_name = json.optString("nick_name");
        return user;
    }
}
