/*
 * Returns two per-install ids kept in the "lg_udid" preferences, creating each on its first call
 * and reusing the stored value after that. The open id prefers the system ANDROID_ID and falls
 * back to 16 random hex characters; the client id is a random UUID. Both methods are static
 * synchronized, so they share the class lock and two threads cannot each create and store a
 * different value.
 */
package com.ss.union.game.sdk.core.base.event;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.SPUtils;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * Per-install device ids, created on first use and kept in SharedPreferences.
 */
public class UdidProvider {
    private static final String SP_NAME = "lg_udid";
    private static final String KEY_OPEN_UDID = "openudid";
    private static final String KEY_CLIENT_UDID = "clientudid";
    // the id many old devices report for every unit
    private static final String BAD_ANDROID_ID = "9774d56d682e549c";

    /**
     * The ANDROID_ID when the device has a usable one, else random hex.
     */
    public static synchronized String getOpenUdid(Context context) {
        SPUtils sp = SPUtils.getInstance(SP_NAME);
        String openUdid = sp.getString(KEY_OPEN_UDID, "");
        if (TextUtils.isEmpty(openUdid)) {
            openUdid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // An empty id or the shared value gives no per-device identity, so random bytes are
            // used instead.
            if (TextUtils.isEmpty(openUdid) || BAD_ANDROID_ID.equals(openUdid)) {
                byte[] bytes = new byte[8];
                new SecureRandom().nextBytes(bytes);
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    // Each byte becomes two lowercase hex digits, and a negative byte such as -1
                    // formats as ff, so 8 bytes always give 16 characters.
                    sb.append(String.format("%02x", b));
                }
                openUdid = sb.toString();
            }
            // Stored so that later calls return this same id, even if ANDROID_ID would now read
            // differently.
            sp.put(KEY_OPEN_UDID, openUdid);
        }
        return openUdid;
    }

    public static synchronized String getClientUdid(Context context) {
        SPUtils sp = SPUtils.getInstance(SP_NAME);
        String clientUdid = sp.getString(KEY_CLIENT_UDID, "");
        if (TextUtils.isEmpty(clientUdid)) {
            clientUdid = UUID.randomUUID().toString();
            sp.put(KEY_CLIENT_UDID, clientUdid);
        }
        return clientUdid;
    }
}
