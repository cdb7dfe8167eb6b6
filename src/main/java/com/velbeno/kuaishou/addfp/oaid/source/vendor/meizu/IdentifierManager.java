package com.velbeno.kuaishou.addfp.oaid.source.vendor.meizu;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads the OAID that Flyme offers through its open-id content provider. Without the provider,
 * or on any error, the id is null and tracking is not limited. Never throws.
 */
public class IdentifierManager {
    private static final Uri OPEN_ID_URI = Uri.parse("content://com.meizu.flyme.openidsdk/");

    private static IdentifierManager instance;

    private final Context context;

    private IdentifierManager(Context context) {
        this.context = context;
    }

    public static synchronized IdentifierManager getInstance(Context context) {
        if (instance == null) {
            instance = new IdentifierManager(context == null ? null : context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The OAID: null when the provider is absent, "" when it gives none.
     */
    public String getOaid() {
        return query("oaid");
    }

    /**
     * True when the provider answers but withholds the id (empty or all zeros).
     */
    public boolean isTrackingLimited() {
        String value = query("oaid");
        return value != null && value.replace("0", "").replace("-", "").isEmpty();
    }

    /**
     * The provider's value: null without the provider or on an error, "" when it gives none.
     */
    private String query(String name) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(OPEN_ID_URI, null, null, new String[]{name}, null);
            if (cursor == null) {
                return null;
            }
            String value = readValue(cursor);
            return value == null ? "" : value;
        } catch (Throwable t) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static String readValue(Cursor cursor) {
        int index = cursor.getColumnIndex("value");
        if (index < 0 || !cursor.moveToFirst()) {
            return null;
        }
        return cursor.getString(index);
    }
}
