package com.ss.union.game.sdk.core.upgrade.callback;

/**
 * Answer of the upgrade panel: the user started the update, or dismissed the panel.
 */
public interface UpgradeCallback {
    void onUpdate();

    void onCancel();
}
