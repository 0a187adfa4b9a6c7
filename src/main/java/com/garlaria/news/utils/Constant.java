/*
 * Holds process-wide static state shared between screens: preferences, cached lists, the display,
 * refresh and change flags, and the font level. It also has helpers for the version name, the
 * loading animation, and binding an image view to a placeholder and then a download. The fields
 * are plain statics without synchronization.
 */
package com.garlaria.news.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import com.garlaria.news.R;
import com.garlaria.news.bean.Ad;
import com.garlaria.news.bean.PosterAd;
import com.garlaria.news.bean.TableItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局共享的状态与工具方法
 */
public class Constant {
	public static HandlerUtils handlerUtils;
	public static SharedPreferences sp;
	public static SharedPreferences.Editor spEd;
	public static String Share_name = "news";
	public static List<PosterAd> posterAds;
	public static List<Ad> ads;
	public static List<TableItem> newsItems;
	public static Display display;
	/**
	 * MainActivity.onResume reads and clears isChanged to trigger a tab rebuild.
	 */
	public static boolean isRefreshSuccess, isFirstLogin, isChanged;
	/** 正文字体级别 1至5 */
	public static int FONT = 3;
	/** 栏目 id 对应的新闻缓存 */
	public static Map<Integer, List<TableItem>> maps = new HashMap<>();

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Any lookup failure yields an empty string rather than null.
			return "";
		}
	}

	/** 启动 v 中 loadingImageView 的背景帧动画 */
	public static void startLoadAnim(View v) {
		View img = v.findViewById(R.id.loadingImageView);
		// Nothing happens when the view is missing or its background isn't a frame animation.
		if (img != null && img.getBackground() instanceof AnimationDrawable) {
			((AnimationDrawable) img.getBackground()).start();
		}
	}

	/**
	 * 先显示默认图，url 不是 "default" 或空时异步加载并显示；用 tag 核对，防止复用的 View 显示错图
	 */
	public static void initPhoto(final ImageView img, String url, Bitmap defaultBmp, Context context,
			AsyncImageLoader loader) {
		// The tag is set first, so a callback for an earlier URL on a reused view no longer
		// matches.
		img.setTag(url);
		img.setImageBitmap(defaultBmp);
		// Null, empty and the marker "default" keep the default bitmap and start no download.
		if (url == null || url.length() == 0 || url.equals("default")) {
			return;
		}
		Drawable cached = loader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable drawable, String imageUrl) {
				// Compares with the current tag; if the view was rebound in the meantime, the
				// image is dropped.
				if (imageUrl.equals(img.getTag())) {
					img.setImageDrawable(drawable);
				}
			}
		});
		// A cache hit is applied at once; a miss leaves the default until the callback runs.
		if (cached != null) {
			img.setImageDrawable(cached);
		}
	}
}
