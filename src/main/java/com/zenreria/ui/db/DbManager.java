/*
 * Keeps editor data in one SQLite database with three tables: article drafts, Base64 encodings of
 * local images keyed by path, and the chosen music. Every public method builds a fresh Helper,
 * runs one statement or query and closes the database, so no handle or state survives between
 * calls. Drafts are found either by row id or by plan and stage. The row id comes from
 * draftsInsert and is passed to draftsUpdate, draftsQuery and draftsDelete. Lists are ordered by
 * the time column, which both insert and update set to the current time in milliseconds.
 */
package com.zenreria.ui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Local store of the light-article editors: drafts (JSON with "base" and "content"), the Base64
 * copies of local images that the web preview reads, and the music picked for an article. Each
 * call opens and closes its own database, like the other helpers.
 */
public class DbManager {

    private static final String DB_NAME = "light_article.db";
    private static final int VERSION = 1;

    private static final String DRAFTS = "drafts";
    private static final String ENCODE = "encode";
    private static final String MUSIC = "music";

    /**
     * Creates all three tables the first time the file is opened. onUpgrade is empty, so raising
     * VERSION changes no table.
     */
    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, DB_NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table " + DRAFTS + " (_id integer PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + "planId varchar, stageId varchar, content text, time integer)");
            db.execSQL("create table " + ENCODE + " (_id integer PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + "url varchar, encode text)");
            db.execSQL("create table " + MUSIC + " (_id integer PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + "name varchar, url varchar)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    //............................................. drafts .............................................

    /**
     * Saves a new article draft of the plan and returns its row id.
     */
    public static long draftsInsert(Context context, String content, String planId) {
        // A null stageId marks the draft as a new article rather than a stage.
        return draftsInsert(context, content, planId, null);
    }

    /**
     * Saves a draft of an existing stage (stageId) and returns its row id.
     */
    public static long draftsInsert(Context context, String content, String planId, String stageId) {
        SQLiteDatabase db = new Helper(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("planId", planId);
        values.put("stageId", stageId);
        values.put("content", content);
        values.put("time", System.currentTimeMillis());
        // insert returns -1 when the row cannot be written. That id then matches no row in
        // draftsUpdate, draftsQuery or draftsDelete.
        long id = db.insert(DRAFTS, null, values);
        db.close();
        return id;
    }

    public static void draftsUpdate(Context context, String content, long id) {
        SQLiteDatabase db = new Helper(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("content", content);
        // Refreshing the time moves this draft to the front of the newest-first lists.
        values.put("time", System.currentTimeMillis());
        // An id with no matching row updates nothing and raises no error.
        db.update(DRAFTS, values, "_id = ?", new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * The content of draft id, or "" when there is none.
     */
    public static String draftsQuery(Context context, long id) {
        SQLiteDatabase db = new Helper(context).getReadableDatabase();
        Cursor cursor = db.query(DRAFTS, new String[]{"content"}, "_id = ?", new String[]{String.valueOf(id)},
                null, null, null);
        String content = "";
        if (cursor.moveToFirst()) {
            content = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return content;
    }

    /**
     * The drafts of one plan, newest first.
     */
    public static ArrayList<Map<String, String>> draftsQuery(Context context, String planId) {
        // Rows whose planId is NULL never match "planId = ?", because SQL equality with NULL is
        // never true.
        return drafts(context, "planId = ?", new String[]{planId});
    }

    /**
     * Every draft, newest first. Each map holds id, planId, stageId (null for a new article),
     * content and time.
     */
    public static ArrayList<Map<String, String>> draftsQuery(Context context) {
        return drafts(context, null, null);
    }

    /**
     * The draft of a stage: index 0 holds its content and index 1 its id, both "" when the stage
     * has no draft.
     */
    public static ArrayList<String> singleDraftsQuery(Context context, String planId, String stageId) {
        SQLiteDatabase db = new Helper(context).getReadableDatabase();
        // When several drafts share a plan and stage, "time desc" makes the most recently saved
        // one come first, and only that one is read.
        Cursor cursor = db.query(DRAFTS, new String[]{"content", "_id"}, "planId = ? AND stageId = ?",
                new String[]{planId, stageId}, null, null, "time desc");
        ArrayList<String> result = new ArrayList<>();
        if (cursor.moveToFirst()) {
            result.add(cursor.getString(0));
            // The id is returned as text, so row 7 becomes "7", because the list holds strings.
            result.add(String.valueOf(cursor.getLong(1)));
        } else {
            // The two empty strings mean index 0 and index 1 always exist, even when no draft is
            // found.
            result.add("");
            result.add("");
        }
        cursor.close();
        db.close();
        return result;
    }

    public static void draftsDelete(Context context, long id) {
        SQLiteDatabase db = new Helper(context).getWritableDatabase();
        db.delete(DRAFTS, "_id = ?", new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * Deletes the drafts whose content is exactly this text.
     */
    public static void draftsDelete(Context context, String content) {
        SQLiteDatabase db = new Helper(context).getWritableDatabase();
        // Uses an exact text match: every draft with identical content is removed, and a draft
        // edited since then no longer matches.
        db.delete(DRAFTS, "content = ?", new String[]{content});
        db.close();
    }

    /**
     * The shared query behind both list forms; a null selection reads every row. Ids and times
     * become strings, while a NULL stageId stays null in the map.
     */
    private static ArrayList<Map<String, String>> drafts(Context context, String selection, String[] args) {
        SQLiteDatabase db = new Helper(context).getReadableDatabase();
        Cursor cursor = db.query(DRAFTS, new String[]{"_id", "planId", "stageId", "content", "time"}, selection, args,
                null, null, "time desc");
        ArrayList<Map<String, String>> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            Map<String, String> map = new HashMap<>();
            map.put("id", String.valueOf(cursor.getLong(0)));
            map.put("planId", cursor.getString(1));
            map.put("stageId", cursor.getString(2));
            map.put("content", cursor.getString(3));
            // The time is in milliseconds, as written by draftsInsert and draftsUpdate.
            map.put("time", String.valueOf(cursor.getLong(4)));
            list.add(map);
        }
        cursor.close();
        db.close();
        return list;
    }

    //......................................... image encodings .........................................

    /**
     * Keeps the Base64 JPEG of a local image, keyed by its path, for the article preview.
     */
    public static void insertEncode(Context context, String url, String encode) {
        SQLiteDatabase db = new Helper(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("encode", encode);
        // Uses a plain insert with no uniqueness on url. Storing the same path twice leaves two
        // rows, and queryEncode returns both.
        db.insert(ENCODE, null, values);
        db.close();
    }

    /**
     * Clears every stored encoding at once; drafts and music are untouched.
     */
    public static void deleteEncode(Context context) {
        SQLiteDatabase db = new Helper(context).getWritableDatabase();
        db.delete(ENCODE, null, null);
        db.close();
    }

    /**
     * Every stored encoding as a map with "url" (the local path) and "encode".
     */
    public static ArrayList<Map<String, String>> queryEncode(Context context) {
        SQLiteDatabase db = new Helper(context).getReadableDatabase();
        // No order is requested, so rows come back in whatever order SQLite returns them.
        Cursor cursor = db.query(ENCODE, new String[]{"url", "encode"}, null, null, null, null, null);
        ArrayList<Map<String, String>> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            Map<String, String> map = new HashMap<>();
            map.put("url", cursor.getString(0));
            map.put("encode", cursor.getString(1));
            list.add(map);
        }
        cursor.close();
        db.close();
        return list;
    }

    //.............................................. music ..............................................

    /**
     * Remembers the picked song, replacing the earlier pick.
     */
    public static void set(Context context, String name, String url) {
        SQLiteDatabase db = new Helper(context).getWritableDatabase();
        // Deleting before inserting keeps at most one music row, and that row is what query reads
        // back.
        db.delete(MUSIC, null, null);
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("url", url);
        db.insert(MUSIC, null, values);
        db.close();
    }

    /**
     * The picked song as {name, url}, or an empty list when none is picked.
     */
    public static ArrayList<String> query(Context context) {
        SQLiteDatabase db = new Helper(context).getReadableDatabase();
        Cursor cursor = db.query(MUSIC, new String[]{"name", "url"}, null, null, null, null, null);
        ArrayList<String> result = new ArrayList<>();
        // An empty table leaves the list empty, so it has no index 0 or 1.
        if (cursor.moveToFirst()) {
            result.add(cursor.getString(0));
            result.add(cursor.getString(1));
        }
        cursor.close();
        db.close();
        return result;
    }

    /**
     * Forgets the picked song.
     */
    public static void delete(Context context) {
        // Clears only the music table; drafts and encodings stay.
        SQLiteDatabase db = new Helper(context).getWritableDatabase();
        db.delete(MUSIC, null, null);
        db.close();
    }
}
