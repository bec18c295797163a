package com.zenreria.ui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Each static helper opens its own helper and database and closes the database before returning,
 * so no handle outlives a call.
 */
public class PlanDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "plan.db";
    private static final int VERSION = 1;
    /**
     * Rows store no stageId on insert, so that column stays null for rows written here.
     */
    private static final String TABLE = "create table plan_file (_id integer PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "content varchar," +
            "planId varchar , stageId varchar" +
            ")";

    public PlanDbHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public static void insert(Context context, String planId, String content) {
        PlanDbHelper helper = new PlanDbHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("planId", planId);
        values.put("content", content);
        db.insert("plan_file",null,values);
        db.close();
    }

    public static void delete(Context context, String planId) {
        PlanDbHelper helper = new PlanDbHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("plan_file", "planId = ?", new String[]{planId});
        db.close();
    }

    /**
     * The cursor from the query is neither read nor returned, so callers get no rows back.
     */
    public static void query(Context context, String planId) {
        PlanDbHelper helper = new PlanDbHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        db.query("plan_file", null,
                "planId = ?",new String[]{planId},null,null ,null );
        db.close();
    }
}
