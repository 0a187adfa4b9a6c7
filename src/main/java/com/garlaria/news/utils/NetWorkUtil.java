package com.garlaria.news.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

public class NetWorkUtil {
	/** 设备标识：首次调用时生成 UUID 并保存，之后一直使用同一个值 */
	public static String getDeviceId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(Constant.Share_name, Context.MODE_PRIVATE);
		String id = sp.getString("deviceId", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("deviceId", id).commit();
		}
		return id;
	}

	/** 网络是否已连接 */
	public static boolean getNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
