/*
 * Fetches images over HTTP on a new thread per cache miss and hands them back on the main thread.
 * The URL-keyed cache of soft references is read on the caller's thread and written only inside
 * the main-thread post, so loadDrawable must be called on the main thread to keep the map
 * single-threaded. A hit returns at once; a miss returns null and later calls back, or never does
 * if the download fails.
 */
package com.garlaria.news.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步加载网络图片，内存缓存使用软引用。缓存只在主线程读写
 */
public class AsyncImageLoader {
	private final Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void imageLoaded(Drawable drawable, String imageUrl);
	}

	/** 有缓存时直接返回；否则返回 null，下载成功后在主线程回调 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
		SoftReference<Drawable> ref = imageCache.get(imageUrl);
		// A reference the garbage collector has cleared counts as a miss.
		Drawable cached = ref == null ? null : ref.get();
		if (cached != null) {
			return cached;
		}
		// Repeated calls for an uncached URL each start their own download.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				// Failures end here without calling back, so callers keep their placeholder.
				if (drawable == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
						callback.imageLoaded(drawable, imageUrl);
					}
				});
			}
		}).start();
		return null;
	}

	private static Drawable loadImageFromUrl(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(8000);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = conn.getInputStream();
				try {
					// The URL is only the source name; a stream that can't be decoded gives null.
					return Drawable.createFromStream(in, url);
				} finally {
					in.close();
				}
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
