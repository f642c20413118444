/*
 * Stores track rows and reads them back as DataMp3 objects, using the table that DatabaseHelper
 * creates. Callers construct it with a Context, call open() to get a writable database, run
 * queries, then call close(); every query uses the database field, so nothing works before open().
 * Updates and lookups find rows by the download-path column, which insert fills from the track's
 * getUrl(). Bookmarks and downloads are integer flags where 1 means set.
 */
package com.jalnetec.religi.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnetec.religi.models.DataMp3;

import java.util.ArrayList;

public class Mp3Dao {

    /**
     * Null until open() assigns the writable database.
     */
    SQLiteDatabase database;
    DatabaseHelper helper;
    ContentResolver resolver;
    Context context;

    // Database fields
    public static String COLUMN_ID = "_id";
    public static String TABLE_NAME = "_track";
    public static String COLUMN_TITLE = "_title";
    public static String COLUMN_AUTHOR = "_author";
    public static String COLUMN_CONTENT = "_content";
    public static String COLUMN_PATH = "_path";
    public static String COLUMN_DOWNLOAD_PATH = "_download_path";
    public static String COLUMN_BOOKMARK = "_bookmark";
    public static String COLUMN_DOWNLOADED = "_downloaded";
    public static String COLUMN_DURATION = "_duration";
    public static String COLUMN_SIZE = "_size";



    /**
     * Keeps the context so open() can build the helper.
     */
    public Mp3Dao(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
    }

    public Mp3Dao() {
    }


    /* Parse cursor */
    private ArrayList<DataMp3> cursorToTracks(Cursor cursor){
        // Maps each row to a DataMp3 and closes the cursor, so callers must not reuse it; an empty
        // result gives an empty list. The author and content columns are not read.
        ArrayList<DataMp3> tracks = new ArrayList<DataMp3>();

        if (cursor.moveToFirst() && cursor != null) {
            do {
                DataMp3 track = new DataMp3();
                track.setTrackId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                track.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
                track.setPath(cursor.getString(cursor.getColumnIndex(COLUMN_PATH)));
                track.setLength(cursor.getString(cursor.getColumnIndex(COLUMN_DURATION)));
                track.setSize(cursor.getString(cursor.getColumnIndex(COLUMN_SIZE)));
                track.setUrl(cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_PATH)));
                track.setDownloadState(cursor.getInt(cursor.getColumnIndex(COLUMN_DOWNLOADED)));
                track.setBookmarkState(cursor.getInt(cursor.getColumnIndex(COLUMN_BOOKMARK)));
                tracks.add(track);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return tracks;
    }


    /* Add to database */
    public Long insert(DataMp3 track) {
        // Author, content and id are not put, so author and content stay NULL and SQLite assigns
        // the id. SQLiteDatabase.insert returns the new row id, or -1 on failure such as a second
        // row with the same _path.
        ContentValues initialValues = new ContentValues();
        initialValues.put(COLUMN_TITLE, track.getTitle());
        initialValues.put(COLUMN_BOOKMARK, track.getBookmarkState());
        initialValues.put(COLUMN_DURATION, track.getLength());
        initialValues.put(COLUMN_SIZE, track.getSize());
        initialValues.put(COLUMN_DOWNLOAD_PATH, track.getUrl());
        initialValues.put(COLUMN_PATH, track.getPath());
        initialValues.put(COLUMN_DOWNLOADED, track.getDownloadState());

        return database.insert(TABLE_NAME, null, initialValues);
    }


    /**
     * Must run before any other method, because each one reads the database field this sets.
     */
    public void open() {
        helper = new DatabaseHelper(context);
        database = helper.getWritableDatabase();
    }

    /**
     * Does nothing for a null path; otherwise sets the bookmark flag on every row with this
     * download path.
     */
    public void updateBookmark(int state, String downloadPath) {
        if (downloadPath != null) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_BOOKMARK, state);
            database.update(TABLE_NAME, values,
                    COLUMN_DOWNLOAD_PATH + "=?", new String[]{downloadPath});
        }
    }

    /**
     * Overwrites every stored column except id, author and content. The download-path column gets
     * track.getUrl(), so the row can move to a new key.
     */
    public void update(DataMp3 track, String downloadPath) {
        if (downloadPath != null && downloadPath != "") {
            ContentValues values = new ContentValues();
            values.put(COLUMN_BOOKMARK, track.getBookmarkState());
            values.put(COLUMN_DURATION, track.getLength());
            values.put(COLUMN_DOWNLOAD_PATH, track.getUrl());
            values.put(COLUMN_PATH, track.getPath());
            values.put(COLUMN_SIZE, track.getSize());
            values.put(COLUMN_TITLE, track.getTitle());
            values.put(COLUMN_DOWNLOADED, track.getDownloadState());

            database.update(TABLE_NAME, values,
                    COLUMN_DOWNLOAD_PATH + "=?", new String[]{downloadPath});
        }
    }

    /**
     * True when at least one row has this download path. A null argument becomes the text "null"
     * through String.valueOf, so it matches no real path.
     */
    public boolean existsByDownloadPath(String _download) {
        String WHERE_DOWNLOAD_CLAUSE = "SELECT * FROM " + TABLE_NAME
                + " WHERE " + COLUMN_DOWNLOAD_PATH + "=?";
        Cursor c = database.rawQuery(WHERE_DOWNLOAD_CLAUSE, new String[]{String.valueOf(_download)});
        boolean found = c.moveToFirst();
        c.close();
        return found;
    }

    /**
     * The int state goes straight into the SQL text, while the path is bound as a parameter; true
     * only if one row matches both.
     */
    public boolean existsWithDownloadState(String _download, int _state) {
        String WHERE_DOWNLOAD_CLAUSE = "SELECT * FROM " + TABLE_NAME
                + " WHERE " + COLUMN_DOWNLOADED + "=" + _state + " AND " + COLUMN_DOWNLOAD_PATH + "=?";
        Cursor c = database.rawQuery(WHERE_DOWNLOAD_CLAUSE, new String[]{String.valueOf(_download)});
        boolean found = c.moveToFirst();
        c.close();
        return found;
    }


    /**
     * Expects at least one matching row: with none, the list is empty and get(0) throws. If
     * several rows share the path, the first one the query returns wins.
     */
    public DataMp3 getByDownloadPath(String _download) {
        String WHERE_DOWNLOAD_CLAUSE = "SELECT * FROM " + TABLE_NAME
                + " WHERE " + COLUMN_DOWNLOAD_PATH + "=?";
        Cursor c = database.rawQuery(WHERE_DOWNLOAD_CLAUSE, new String[]{String.valueOf(_download)});
        return cursorToTracks(c).get(0);
    }

    /**
     * Rows with bookmark flag 1, newest insert first because they are sorted by _id in descending
     * order.
     */
    public ArrayList<DataMp3> getBookmarks() {
        String GET_BOOKMARK = "SELECT * FROM " + TABLE_NAME
                + " WHERE " + COLUMN_BOOKMARK + "=1 ORDER BY " + COLUMN_ID + " DESC";

        Cursor c = database.rawQuery(GET_BOOKMARK, null);
        return cursorToTracks(c);
    }

    /**
     * Updates only the downloaded flag and local path. It uses track.getUrl() as the key, the same
     * value insert put in the download-path column.
     */
    public void updateDownloaded(DataMp3 track) {
        if (track.getUrl() != null) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_DOWNLOADED, track.getDownloadState());
            values.put(COLUMN_PATH, track.getPath());
            database.update(TABLE_NAME, values,
                    COLUMN_DOWNLOAD_PATH + "=?", new String[]{track.getUrl()});
        }
    }

    /**
     * Same pattern as existsWithDownloadState, but on the bookmark flag.
     */
    public boolean existsWithBookmarkState(String _download, int _state) {
        String WHERE_DOWNLOAD_CLAUSE = "SELECT * FROM " + TABLE_NAME
                + " WHERE " + COLUMN_BOOKMARK + "=" + _state + " AND " + COLUMN_DOWNLOAD_PATH + "=?";
        Cursor c = database.rawQuery(WHERE_DOWNLOAD_CLAUSE, new String[]{String.valueOf(_download)});
        boolean found = c.moveToFirst();
        c.close();
        return found;
    }

    /**
     * Rows with downloaded flag 1, newest first.
     */
    public ArrayList<DataMp3> getDownloads() {
        String GET_DOWNLOADS = "SELECT * FROM " + TABLE_NAME
                + " WHERE " + COLUMN_DOWNLOADED + "=1 ORDER BY " + COLUMN_ID + " DESC";

        Cursor c = database.rawQuery(GET_DOWNLOADS, null);
        return cursorToTracks(c);
    }

    /**
     * The null check lets close() run even if open() was never called.
     */
    public void close() {
        if (database!=null) {
            database.close();
        }
    }

}
