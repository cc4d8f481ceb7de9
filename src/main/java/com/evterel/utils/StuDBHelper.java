/*
 * Creates a local SQLite database with two tables of text columns: records (device, user, time,
 * type) and history entries.
 */
package com.evterel.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库: 使用记录与搜索历史
 */
public class StuDBHelper extends SQLiteOpenHelper {
	public StuDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database file does not exist yet, so a later change here
		// never reaches an existing install.
		db.execSQL("create table recode_table(deviceid TEXT, userid TEXT, time TEXT, type TEXT)");
		db.execSQL("create table recodehis_table(history_content TEXT)");
	}

	/**
	 * Upgrades do nothing, so raising the version number leaves the existing tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
