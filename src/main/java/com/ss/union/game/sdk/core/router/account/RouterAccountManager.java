package com.ss.union.game.sdk.core.router.account;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

/**
 * Gives the core the account module's router. The account module is not part of this program, so
 * the router here only reports that no account component is connected.
 */
public class RouterAccountManager {
    private static final String TAG = "RouterAccountManager";

    private static final IAccountRouter DEFAULT_ROUTER = new IAccountRouter() {
        @Override
        public void handleNoLoginAntiAddiction() {
            LogUtils.log(TAG, "No Account component is connected... handleNoLoginAntiAddiction skipped");
        }
    };

    /**
     * This is always the same default router, whose only action is to log that no account
     * component is connected.
     */
    public static IAccountRouter getAccountRouter() {
        return DEFAULT_ROUTER;
    }
}
