package com.ss.union.game.sdk.core.router.account;

/**
 * What the SDK core asks of the account module.
 */
public interface IAccountRouter {

    /**
     * Runs anti-addiction for a player who is not logged in.
     */
    void handleNoLoginAntiAddiction();
}
