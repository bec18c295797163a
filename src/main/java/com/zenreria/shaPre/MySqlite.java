/*
 * SQLite helper for the database "person" at version 1; on first open it creates a user table with
 * an autoincrement id and profile columns. onUpgrade does nothing, so raising version leaves the
 * schema as it is.
 */
package com.zenreria.shaPre;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySqlite extends SQLiteOpenHelper {
	private static int version=1;
	private static String name="person";

	public MySqlite(Context context) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase sb) {
		String sql="create table user(id integer primary key autoincrement,uid varchar,avatar varchar,nickName varchar,sex integer" +
				",birthday varchar,city varchar,sign varchar,fansCount integer,witnessCount,integer,followCount integer)";
		sb.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
