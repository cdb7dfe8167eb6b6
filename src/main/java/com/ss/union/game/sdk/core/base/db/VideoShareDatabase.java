/*
 * Stores the share videos the server offers in one SQLite table and reads back the oldest one.
 * getInstance builds a single helper on the application context. VideoShareDao writes a batch in
 * one transaction and reads the first row by rowid. The table is created in onCreate at schema
 * version 1.
 */
package com.ss.union.game.sdk.core.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ss.union.game.sdk.core.init.bean.GameSDKOption;

import java.util.List;

/**
 * Keeps the videos the server offers for sharing, one row per video id.
 */
public class VideoShareDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "lg_video_share.db";
    private static final String TABLE = "video_share";
    private static final String VIDEO_ID = "video_id";
    private static final String VIDEO_URL = "video_url";
    private static final String COVER_IMAGE = "cover_image";
    private static final String TYPE = "type";

    /**
     * volatile, so the double-checked lock in getInstance publishes a fully built helper to other
     * threads.
     */
    private static volatile VideoShareDatabase instance;

    /**
     * An inner class, so it reaches this helper's databases directly.
     */
    private final VideoShareDao dao = new VideoShareDao();

    private VideoShareDatabase(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static VideoShareDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (VideoShareDatabase.class) {
                if (instance == null) {
                    // The application context is kept, so an Activity passed in is not held by
                    // this singleton.
                    instance = new VideoShareDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // video_id is a unique column beside the rowid, so the rowid keeps the insert order.
        db.execSQL("CREATE TABLE " + TABLE + " (" + VIDEO_ID + " INTEGER NOT NULL UNIQUE, "
                + VIDEO_URL + " TEXT, " + COVER_IMAGE + " TEXT, " + TYPE + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public VideoShareDao videoShareDao() {
        return dao;
    }

    public class VideoShareDao {

        /**
         * Inserts each video, replacing a stored one with the same video id.
         */
        public void insertAll(List<GameSDKOption.VideoShareConfig> configs) {
            // An empty list still opens and commits an empty transaction.
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                for (GameSDKOption.VideoShareConfig config : configs) {
                    ContentValues values = new ContentValues();
                    values.put(VIDEO_ID, config.videoId);
                    values.put(VIDEO_URL, config.videoUrl);
                    values.put(COVER_IMAGE, config.coverImage);
                    values.put(TYPE, config.type);
                    // CONFLICT_REPLACE deletes the row with the same video_id and inserts a new
                    // one with a new rowid, so a replaced video moves to the end of the insert
                    // order.
                    db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                // Without this mark endTransaction rolls back, so an exception on any row leaves
                // the table unchanged.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        /**
         * The first stored video in insert order, or null when none is stored.
         */
        public GameSDKOption.VideoShareConfig queryShouldShowVideo() {
            // Ordering by rowid with a limit of 1 returns the earliest surviving row. For example,
            // after inserting ids 5, 7 and then 5 again, id 7 comes first.
            Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "rowid", "1");
            try {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                GameSDKOption.VideoShareConfig config = new GameSDKOption.VideoShareConfig();
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing
                // from the cursor.
                config.videoId = cursor.getInt(cursor.getColumnIndexOrThrow(VIDEO_ID));
                config.videoUrl = cursor.getString(cursor.getColumnIndexOrThrow(VIDEO_URL));
                config.coverImage = cursor.getString(cursor.getColumnIndexOrThrow(COVER_IMAGE));
                config.type = cursor.getInt(cursor.getColumnIndexOrThrow(TYPE));
                return config;
            } finally {
                // The cursor is closed on both the empty path and the filled path.
                cursor.close();
            }
        }
    }
}
