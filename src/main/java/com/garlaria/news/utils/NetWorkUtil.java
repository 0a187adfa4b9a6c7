/*
 * Supplies a per-install device id kept in the news preferences, and a network check that
 * delegates to ColumnActivity.
 */
package com.garlaria.news.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.garlaria.news.ColumnActivity;

import java.util.UUID;

public class NetWorkUtil {
	/** 设备标识：首次调用时生成 UUID 并保存，之后一直使用同一个值 */
	public static String getDeviceId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(Constant.Share_name, Context.MODE_PRIVATE);
		String id = sp.getString("deviceId", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// commit writes synchronously, so the id is stored before it is returned; clearing app
			// data produces a new id.
			sp.edit().putString("deviceId", id).commit();
		}
		return id;
	}

	/** 网络是否可用：用栏目页已有的判断 */
	public static boolean getNetWork(Context context) {
		return ColumnActivity.checkConnection(context);
	}
}
