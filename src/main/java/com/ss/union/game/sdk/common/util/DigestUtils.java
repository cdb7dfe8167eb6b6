package com.ss.union.game.sdk.common.util;

import java.security.MessageDigest;

public class DigestUtils {

    /**
     * Lowercase hex MD5 of the bytes, or null when it cannot be computed.
     */
    public static String md5Hex(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff stops sign extension, so each byte gives two hex digits: (byte) -1
                // gives "ff", not "ffffffff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Throwable e) {
            return null;
        }
    }
}
