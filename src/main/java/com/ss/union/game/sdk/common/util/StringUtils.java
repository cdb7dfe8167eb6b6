/*
 * Tests whether text is null or has no characters.
 */
package com.ss.union.game.sdk.common.util;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
