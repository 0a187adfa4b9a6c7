/*
 * Reads and writes the local cache tables with raw SQL. Every query goes through select, which
 * opens a fresh helper and database, maps each row ordered by _id through a Row, closes both, and
 * turns an empty result into null. Every write goes through exec with bound arguments. Table names
 * are placed in double quotes so names such as column work, while values are passed as bind
 * arguments. Mappers read columns by position and rely on the column order DatabaseHelper creates.
 */
package com.garlaria.news.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garlaria.news.bean.Ad;
import com.garlaria.news.bean.ColumnItem;
import com.garlaria.news.bean.PosterAd;
import com.garlaria.news.bean.TableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库读写工具。查询结果按 _id 排序，没有匹配的记录时返回 null
 */
public class DBUtils {
	/**
	 * Turns the cursor's current row into one object; select calls it once per row.
	 */
	private interface Row<T> {
		T get(Cursor c);
	}

	private static final Row<ColumnItem> COLUMN = c -> {
		ColumnItem item = new ColumnItem();
		// Index 0 is the _id key, so data fields start at 1 in the order DatabaseHelper declares
		// them.
		item.setNodeid(c.getInt(1));
		item.setNodename(c.getString(2));
		return item;
	};

	private static final Row<TableItem> NEWS = c -> {
		TableItem item = new TableItem();
		item.setTableId(c.getString(1));
		item.setTableTitle(c.getString(2));
		item.setTablePic(c.getString(3));
		item.setTableText(c.getString(4));
		item.setTableUrl(c.getString(5));
		return item;
	};

	private static <T> List<T> select(Context context, String table, String where, Row<T> row, String... args) {
		SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		List<T> list = new ArrayList<T>();
		// Ordering by the autoincrement _id returns rows in insertion order.
		Cursor c = db.rawQuery("select * from \"" + table + "\"" + (where == null ? "" : " where " + where)
				+ " order by _id", args);
		try {
			while (c.moveToNext()) {
				list.add(row.get(c));
			}
		} finally {
			// Closing in finally releases the cursor and the database even if a mapper throws.
			c.close();
			db.close();
		}
		// Callers must treat null as empty; MainActivity, for one, replaces it with an empty list.
		return list.isEmpty() ? null : list;
	}

	private static void exec(Context context, String sql, Object... args) {
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		try {
			db.execSQL(sql, args);
		} finally {
			db.close();
		}
	}

	public static List<ColumnItem> selectColumnById(String table, Context context, int nodeid) {
		// The id is bound as text, and the integer affinity of nodeid makes SQLite compare it as a
		// number.
		return select(context, table, "nodeid=?", COLUMN, String.valueOf(nodeid));
	}

	public static List<ColumnItem> selectAllColumn(String table, Context context) {
		return select(context, table, null, COLUMN);
	}

	public static void insert(String table, Context context, int nodeid, String nodename) {
		// There is no duplicate check, so inserting the same nodeid twice stores two rows.
		exec(context, "insert into \"" + table + "\" (nodeid, nodename) values (?, ?)", nodeid, nodename);
	}

	/** 从已订阅栏目表中删除栏目 */
	public static void deleteById(Context context, int nodeid) {
		// Always targets the subscribed-column table, and removes every row with that nodeid.
		exec(context, "delete from \"" + DatabaseHelper.COLUMN_TABLE + "\" where nodeid=?", nodeid);
	}

	public static List<PosterAd> selectAllPoster(String table, Context context) {
		// posterid is an integer column read with getString, so it arrives as its text form.
		return select(context, table, null, c -> {
			PosterAd ad = new PosterAd();
			ad.setPosterId(c.getString(1));
			ad.setPosterPic(c.getString(2));
			ad.setPosterText(c.getString(3));
			ad.setPosterUrl(c.getString(4));
			return ad;
		});
	}

	public static void insertPoster(Context context, int id, String pic, String text, String url) {
		exec(context, "insert into \"" + DatabaseHelper.POSTER_TABLE + "\" (posterid, pic, text, url) values (?, ?, ?, ?)",
				id, pic, text, url);
	}

	public static List<TableItem> selectAllNews(String table, Context context) {
		return select(context, table, null, NEWS);
	}

	public static List<TableItem> selectAllNewsById(String table, Context context, int id) {
		return select(context, table, "newsid=?", NEWS, String.valueOf(id));
	}

	public static void insertNews(Context context, int id, String title, String pic, String text, String url) {
		exec(context, "insert into \"" + DatabaseHelper.NEWS_TABLE + "\" (newsid, title, pic, text, url) values (?, ?, ?, ?, ?)",
				id, title, pic, text, url);
	}

	public static List<Ad> selectAD(String table, Context context) {
		return select(context, table, null, c -> {
			Ad ad = new Ad();
			ad.setImg(c.getString(1));
			ad.setTarurl(c.getString(2));
			return ad;
		});
	}

	public static void insertAd(String table, Context context, String img, String tarurl) {
		exec(context, "insert into \"" + table + "\" (img, tarurl) values (?, ?)", img, tarurl);
	}

	/** 清空表 */
	public static void deleteData(Context context, String table) {
		// With no where clause every row is removed; the autoincrement counter isn't reset, so
		// later rows keep getting higher _id values.
		exec(context, "delete from \"" + table + "\"");
	}
}
