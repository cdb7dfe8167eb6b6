package com.ss.union.game.sdk.core.base.init.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Declared in the manifest so the system creates it when the app starts; it only starts the SDK
 * and serves no data.
 */
public class SdkInitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // The system calls a provider's onCreate on the main thread before Application.onCreate,
        // so the SDK starts without any call from the game.
        SdkInitHelper.init(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No data is served: queries return no cursor, and writes change nothing and report 0
        // rows.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
