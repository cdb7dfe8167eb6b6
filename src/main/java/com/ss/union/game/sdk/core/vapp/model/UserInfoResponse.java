package com.ss.union.game.sdk.core.vapp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The V user's items; empty when the server sends none.
 */
public class UserInfoResponse {
    public List<VUserItem> userItems = new ArrayList<>();
}
