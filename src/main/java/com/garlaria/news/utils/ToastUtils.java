/*
 * Builds short toasts, either the platform default or one using the my_toast layout; callers still
 * have to call show().
 */
package com.garlaria.news.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garlaria.news.R;

public class ToastUtils {
	public static Toast getToast(Context context, String msg) {
		return Toast.makeText(context, msg, Toast.LENGTH_SHORT);
	}

	/** 自定义样式的提示 */
	public static Toast getMyToast(Context context, String msg) {
		// Inflated with no parent because the toast owns the view.
		View view = LayoutInflater.from(context).inflate(R.layout.my_toast, null);
		((TextView) view.findViewById(R.id.toast_msg)).setText(msg);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		return toast;
	}
}
