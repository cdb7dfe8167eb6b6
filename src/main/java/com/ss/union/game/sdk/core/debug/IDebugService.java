package com.ss.union.game.sdk.core.debug;

/**
 * Debug helpers offered to the game.
 */
public interface IDebugService {
    void showSdkVersion();

    String getSdkVersion();

    void playBackgroundMusic();

    void stopBackgroundMusic();
}
