/*
 * Creates and migrates the app's local SQLite database at schema version 5, holding users, search
 * history, offline values, reminders, drafts and chat targets. onCreate builds every table in its
 * current form for a fresh install, while onUpgrade brings an older file forward step by step.
 */
package com.zenreria.ui.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySqlOpenHelper extends SQLiteOpenHelper {

    private static final String TAG = "MySqlOpenHelper";

    public MySqlOpenHelper(Context context) {
        // Raising this version number is what makes onUpgrade run on devices that hold an older
        // file.
        super(context, "zenreria.db", null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Must stay in step with onUpgrade: a fresh install and an upgraded database should end
        // with the same tables and columns.
        String sqlCreateUser = "create table t_users (uid integer primary key,uidsid varchar(40),login_user varchar(11),"
                + "login_pass varchar(40),weiboopenid varchar(15),nickname varchar(20),sex integer,birthday varchar(10),"
                + "city varchar(10),email varchar(20),createdts varchar(15),updatedts varchar(15),tag varchar(20),"
                + "type integer,sign varchar(255),profession varchar(255),avatar varchar(255),"
                + "homecover varchar(255),homepagecover varchar(255),fanscount integer,followcount integer,"
                +
                "mywitnesscount integer,popUp boolean,mobile varchar(11),caretype integer,openid varchar(30));";

        String sqlCreateSearch = "create table t_history(value varchar(255), time integer)";
        String sqlCreateOffline = "create table t_offline(tag varchar(50), value varchar(255))";
        String sqlCreateNotify = "create table t_alarm(planId varchar(255), uid varchar(255),time varchar(255)," +
                "cycle varchar(255),createTs Integer)";
        String sqlCreateS = "create table t_drafts (planId varchar(255), content text)";
        String chat = "create table t_chat (targetId varchar(20), targetType integer, chatType integer)";

        db.execSQL(sqlCreateUser);
        db.execSQL(sqlCreateSearch);
        db.execSQL(sqlCreateOffline);
        db.execSQL(sqlCreateNotify);
        db.execSQL(sqlCreateS);
        db.execSQL(chat);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a version-1 file gets the openid column added here.
        if (oldVersion == 1) {
            String sqlalerUser = "alter table t_users add openid varchar(30);";
            db.execSQL(sqlalerUser);
        }

        // The steps are cumulative rather than else-if: upgrading from 2 runs this block and then
        // the version 3 and 4 blocks, creating t_alarm, t_drafts and t_chat in that order.
        if (oldVersion <= 2) {
            String sqlCreateNotify = "create table t_alarm(planId varchar(255), uid varchar(255),time varchar(255)," +
                    "cycle varchar(255),createTs Integer)";

            db.execSQL(sqlCreateNotify);
        }

        if (oldVersion <= 3) {
            String sqlCreateS = "create table t_drafts (planId varchar(255), content text)";

            db.execSQL(sqlCreateS);
        }

        if (oldVersion <= 4) {//加入聊天数据库
            String chat = "create table t_chat (targetId varchar(20), targetType integer, chatType integer)";
            db.execSQL(chat);
        }
    }
}
