package com.ss.union.game.sdk.common.util;

/**
 * The scheme that encoded the app-id resource is not part of this project, so no decoder is
 * offered: callers log the failure and keep their ids empty.
 */
public class XORUtils {

    /**
     * Always throws, whatever the input; callers must catch it.
     */
    public static String decrypt(String text) {
        throw new UnsupportedOperationException("no decoder for encoded resources");
    }
}
