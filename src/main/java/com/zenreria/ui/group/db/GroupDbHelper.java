/*
 * Creates the SQLite file group.db at version 1 with a single table. All reads and writes go
 * through whoever holds this helper.
 */
package com.zenreria.ui.group.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database behind DbManager: table group_file caches group data strings by type and,
 * for per-group data, groupId.
 */
public class GroupDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "group.db";
    private static final int VERSION = 1;
    /**
     * SQLite assigns _id. type, data and groupId have no constraints, so duplicate rows for the
     * same type and group are accepted.
     */
    private static final String TABLE = "create table group_file (_id integer PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "type integer," +
            "data text," +
            "groupId varchar" +
            ")";

    public GroupDbHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This runs only when group.db does not yet exist, so changing TABLE does not alter a
        // database already created on a device.
        db.execSQL(TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
