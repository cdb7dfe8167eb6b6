package com.ss.union.game.sdk.core.base.account;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.account.constant.LGAccountConstant;
import com.ss.union.game.sdk.core.base.account.model.User;

import org.json.JSONObject;

/**
 * Read access to the current game user. Only the account module writes the user;
 * it is kept in preferences as one JSON value, so another process of the app sees it too. Without
 * the account module nothing is written: no user is logged in and open id and token are "".
 */
public class LGAccountDataUtil {
    private static final String TAG = "LGAccountDataUtil";
    private static final String SP_NAME = "lg_account_user";
    private static final String KEY_CURRENT_USER = "current_user";

    /**
     * The stored user, or null when none is stored or it cannot be read.
     */
    public static User getCurrentUserLocal() {
        try {
            // Nothing is cached here; each call reads preferences again.
            String json = SPUtils.getInstance(SP_NAME).getString(KEY_CURRENT_USER, "");
            if (!TextUtils.isEmpty(json)) {
                return User.fromJson(new JSONObject(json));
            }
        } catch (Exception e) {
            // A broken JSON value reads as no user.
            LogUtils.log(TAG, "getCurrentUserLocal fail: " + e);
        }
        return null;
    }

    public static boolean isLogined() {
        return isLogined(getCurrentUserLocal());
    }

    public static boolean isVisitor() {
        User user = getCurrentUserLocal();
        // The guest type counts only when open id and token are both present.
        return isLogined(user) && TextUtils.equals(LGAccountConstant.LoginType.LOGIN_TYPE_GUEST.getName(), user.login_type);
    }

    private static boolean isLogined(User user) {
        // Both open id and token must be non-empty; the login type is not checked.
        return user != null && !TextUtils.isEmpty(user.open_id) && !TextUtils.isEmpty(user.token);
    }

    public static String getCurrentUserOpenId() {
        User user = getCurrentUserLocal();
        return user == null || user.open_id == null ? "" : user.open_id;
    }

    public static String getLoginToken() {
        User user = getCurrentUserLocal();
        return user == null || user.token == null ? "" : user.token;
    }
}
