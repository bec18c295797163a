/*
 * Caches favorites JSON in a single-table SQLite database. Each static helper builds a new open
 * helper, opens the database, does one insert, delete or read, and closes it again. insert only
 * appends, so one cached row at a time depends on delete being called before it. query returns the
 * first row found.
 */
package com.zenreria.ui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Offline copy of the first page of favorites (the raw "results" JSON). Each static helper opens
 * and closes its own database.
 */
public class CollectDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "collect.db";
    /**
     * onUpgrade is empty, so raising VERSION leaves the existing table as it is.
     */
    private static final int VERSION = 1;
    /**
     * Despite its name, TABLE holds the CREATE statement, which onCreate runs once when the file
     * is first created.
     */
    private static final String TABLE = "create table collect_file (_id integer PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "content text" +
            ")";

    public CollectDbHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public static void insert(Context context, String content) {
        SQLiteDatabase db = new CollectDbHelper(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("content", content);
        db.insert("collect_file", null, values);
        db.close();
    }

    public static void delete(Context context) {
        SQLiteDatabase db = new CollectDbHelper(context).getWritableDatabase();
        db.delete("collect_file", null, null);
        db.close();
    }

    /**
     * The cached JSON, or "" when nothing is cached.
     */
    public static String query(Context context) {
        SQLiteDatabase db = new CollectDbHelper(context).getReadableDatabase();
        // No sort order is given, so if several rows exist, which one comes first is left to
        // SQLite.
        Cursor cursor = db.query("collect_file", new String[]{"content"}, null, null, null, null, null);
        // An empty table leaves this as "" instead of null.
        String content = "";
        if (cursor.moveToFirst()) {
            content = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return content;
    }
}
