package com.ss.union.game.sdk.core.realName.callback;

/**
 * Result of one real-name window or check.
 */
public interface LGRealNameCallback {

    /**
     * onSuccess means the check completed; the two flags give its outcome.
     */
    void onSuccess(boolean isRealNameValid, boolean isAdult);

    void onFail(int errNo, String errMsg);
}
