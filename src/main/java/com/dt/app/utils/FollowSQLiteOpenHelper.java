/*
 * Opens the follow.db SQLite database at schema version 1. On first creation it builds a follows
 * table keyed by an autoincrement id, with jobid and name columns. onUpgrade does nothing, so
 * raising the version alone does not change the schema.
 */
package com.dt.app.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FollowSQLiteOpenHelper extends SQLiteOpenHelper {

	private static String name = "follow.db";
	private static Integer version = 1;

	public FollowSQLiteOpenHelper(Context context) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table follows(id integer primary key autoincrement,jobid INTEGER,name varchar(200))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
