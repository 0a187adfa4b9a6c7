/*
 * A Handler bound to the main looper, so messages and runnables posted from any thread run on the
 * UI thread.
 */
package com.garlaria.news.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 绑定主线程的 Handler，用于从子线程切回主线程执行
 */
public class HandlerUtils extends Handler {
	public HandlerUtils() {
		super(Looper.getMainLooper());
	}
}
