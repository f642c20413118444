/*
 * Creates and versions the SQLite database "multilpodcast_player" that holds the single track
 * table used by Mp3Dao. The column names come from Mp3Dao's static fields, so renaming one changes
 * the schema.
 */
package com.jalnetec.religi.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    Context context;
    public DatabaseHelper(Context context) {
        // The schema version is 1; passing a higher number makes SQLiteOpenHelper call onUpgrade
        // on existing installs.
        super(context, "multilpodcast_player", null, 1);
        this.context = context;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only _path is UNIQUE, so two rows may share a download path, and updates keyed on that
        // column touch all of them.
        String sqlQuery = "CREATE  TABLE " + Mp3Dao.TABLE_NAME + "("
                + Mp3Dao.COLUMN_ID + " INTEGER PRIMARY KEY,"
                + Mp3Dao.COLUMN_AUTHOR + " TEXT,"
                + Mp3Dao.COLUMN_TITLE + " TEXT, "
                + Mp3Dao.COLUMN_PATH + " TEXT UNIQUE, "
                + Mp3Dao.COLUMN_BOOKMARK + " INTEGER, "
                + Mp3Dao.COLUMN_DURATION + " TEXT, "
                + Mp3Dao.COLUMN_SIZE + " TEXT,"
                + Mp3Dao.COLUMN_CONTENT + " TEXT, "
                + Mp3Dao.COLUMN_DOWNLOAD_PATH + " TEXT, "
                + Mp3Dao.COLUMN_DOWNLOADED + " INTEGER)";
        db.execSQL(sqlQuery);
    }

    /**
     * An upgrade drops the table and rebuilds it empty, so every stored bookmark and download flag
     * is lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + Mp3Dao.TABLE_NAME);
        // Create tables again
        onCreate(db);

    }



}
