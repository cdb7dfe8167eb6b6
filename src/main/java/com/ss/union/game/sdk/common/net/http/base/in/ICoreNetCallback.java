package com.ss.union.game.sdk.common.net.http.base.in;

/**
 * Result of an asynchronous request, delivered on the main thread. Override what is needed.
 */
public abstract class ICoreNetCallback<REQ, RESP> {

    /**
     * Both default to doing nothing; api calls exactly one of them per request.
     */
    public void onNetSuccess(REQ request, RESP response) {
    }

    public void onNetError(REQ request, RESP response) {
    }
}
