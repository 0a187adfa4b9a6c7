/*
 * Creates and versions the news.db cache: one table per name in TABLES, each with an autoincrement
 * _id followed by the matching column list from FIELDS. An upgrade drops every table and recreates
 * them, so a version bump discards all cached data.
 */
package com.garlaria.news.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地缓存数据库：已订阅栏目、全部栏目、广告、滚动海报和新闻列表
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	public static final String COLUMN_TABLE = "column";
	public static final String COLUMNS_TABLE = "columns";
	public static final String AD_TABLE = "ad";
	public static final String POSTER_TABLE = "poster";
	public static final String NEWS_TABLE = "news";
	/**
	 * TABLES and FIELDS are parallel arrays, where entry i of one pairs with entry i of the other,
	 * so they must change together.
	 */
	private static final String[] TABLES = { COLUMN_TABLE, COLUMNS_TABLE, AD_TABLE, POSTER_TABLE, NEWS_TABLE };
	private static final String[] FIELDS = { "nodeid integer, nodename text", "nodeid integer, nodename text",
			"img text, tarurl text", "posterid integer, pic text, text text, url text",
			"newsid integer, title text, pic text, text text, url text" };

	public DatabaseHelper(Context context) {
		super(context, "news.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (int i = 0; i < TABLES.length; i++) {
			// Table names are quoted because column is an SQL keyword.
			db.execSQL("create table \"" + TABLES[i] + "\" (_id integer primary key autoincrement, " + FIELDS[i] + ")");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (String table : TABLES) {
			db.execSQL("drop table if exists \"" + table + "\"");
		}
		onCreate(db);
	}
}
