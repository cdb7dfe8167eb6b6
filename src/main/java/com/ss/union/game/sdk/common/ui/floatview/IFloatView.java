package com.ss.union.game.sdk.common.ui.floatview;

/**
 * A floating view whose lifecycle the host Activity drives.
 */
public interface IFloatView {

    void onResumed();

    void onPaused();

    /**
     * On a FloatViewManager wrapper, this also detaches the view after forwarding.
     */
    void onDestroyed();
}
