/*
 * Stores cached strings in the group_file table, one row per type and, where given, per groupId.
 * Every method opens its own GroupDbHelper and closes the database before it returns, so calls
 * stand alone and need no setup. Insert adds a row, and query returns the first matching row's
 * data column or an empty string. Update overwrites matching rows, or inserts when query finds
 * nothing. Delete removes every match.
 */
package com.zenreria.ui.group.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DbManager {

    /**
     * Shared where-clause. The groupId overloads append AND groupId = ? and pass the type first,
     * then the groupId.
     */
    private static final String SELECTION = "type = ?";

    public static final String TYPE_NORMAL = "0";
    public static final String TYPE_HEADER = "1";
    public static final String TYPE_MODULE = "2";
    public static final String TYPE_MEMBER = "3";
    public static final String TYPE_LIST = "4";

    @Retention(RetentionPolicy.SOURCE)
    public @interface DbType {
    }

    /**
     * This overload sets no groupId, so the groupId overloads of query, update and delete can
     * never match the row it writes.
     */
    public static void insert(Context context, @DbType int type, String values) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("type", type);
        contentValues.put("data", values);
        insert(context, contentValues);
    }

    public static void insert(Context context, @DbType int type, String values, String groupId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("type", type);
        contentValues.put("data", values);
        contentValues.put("groupId", groupId);
        insert(context, contentValues);
    }

    public static void insert(Context context, ContentValues contentValues) {
        GroupDbHelper dbHelper = new GroupDbHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // db.insert returns the new row id, or -1 on failure; the result is only logged.
        long insert = db.insert("group_file", null, contentValues);
        Log.d("TAG","数据库：insert = "+insert);
        db.close();
    }

    public static String query(Context context, @DbType String type) {
        return query(context, SELECTION, new String[]{type});
    }

    public static String query(Context context, String groupId, @DbType String type) {
        return query(context, SELECTION + " AND groupId = ?", new String[]{type, groupId});
    }

    public static String query(Context context, String selection, String[] seletionArg) {
        GroupDbHelper dbHelper = new GroupDbHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // All columns are fetched. With several matches only the first row's data is read, and no
        // ordering is given.
        Cursor cursor = db.query("group_file", null, selection, seletionArg, null, null, null);
        cursor.moveToFirst();
        String data = "";
        // An empty result leaves data as "", which callers cannot tell apart from a stored empty
        // string.
        if (cursor.getCount() > 0) {
            data = cursor.getString(cursor.getColumnIndex("data"));
        }
        cursor.close();
        db.close();
        return data;
    }

    public static void update(Context context, String values, @DbType String type) {
        ContentValues contentValues = new ContentValues();
        // Integer.valueOf throws NumberFormatException for a non-numeric type; every TYPE_
        // constant parses.
        contentValues.put("type", Integer.valueOf(type));
        contentValues.put("data", values);
        update(context, contentValues, SELECTION, new String[]{type});
    }

    public static void update(Context context, String values, @DbType String type, String groupId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("type", Integer.valueOf(type));
        contentValues.put("data", values);
        contentValues.put("groupId", groupId);
        update(context, contentValues, SELECTION + " AND groupId = ?", new String[]{type, groupId});
    }

    public static void update(Context context, ContentValues contentValues, String selection, String[] selectionArg) {
        GroupDbHelper dbHelper = new GroupDbHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Upsert step: an empty string from query, whether from no row or from an empty stored
        // data value, sends the write to insert instead of update.
        String data = query(context, selection, selectionArg);
        if (TextUtils.isEmpty(data)) {
            insert(context, contentValues);
        } else {
            db.update("group_file", contentValues, selection, selectionArg);
        }
        db.close();
    }

    public static void delete(Context context, @DbType String type) {
        delete(context, SELECTION, new String[]{type});
    }

    public static void delete(Context context, @DbType String type, String groupId) {
        delete(context, SELECTION + " AND groupId = ?", new String[]{type, groupId});
    }

    public static void delete(Context context, String selection, String[] selectionArg) {
        GroupDbHelper dbHelper = new GroupDbHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("group_file", selection, selectionArg);
        db.close();
    }
}
