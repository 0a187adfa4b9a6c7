/*
 * Gives a ViewPager one stretched ImageView per poster, showing a default bitmap until the
 * poster's picture arrives through the shared AsyncImageLoader. setNotify swaps the list, and
 * since every page reports POSITION_NONE, the pager rebuilds all pages instead of keeping stale
 * images.
 */
package com.garlaria.news.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.garlaria.news.bean.PosterAd;
import com.garlaria.news.utils.AsyncImageLoader;
import com.garlaria.news.utils.Constant;

import java.util.List;

/**
 * 顶部滚动广告：每个海报一页图片
 */
public class ViewPagerAdapter extends PagerAdapter {
	private Context context;
	private List<PosterAd> posterAds;
	private Bitmap defaultBmp;
	private AsyncImageLoader asyncImageLoader;

	public ViewPagerAdapter(Context context, List<PosterAd> posterAds, Bitmap defaultBmp,
			AsyncImageLoader asyncImageLoader) {
		this.context = context;
		this.posterAds = posterAds;
		this.defaultBmp = defaultBmp;
		this.asyncImageLoader = asyncImageLoader;
	}

	public void setNotify(List<PosterAd> posterAds) {
		this.posterAds = posterAds;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as no pages.
		return posterAds == null ? 0 : posterAds.size();
	}

	/** 数据更新后重建所有页面，显示新的海报 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ImageView img = new ImageView(context);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		// initPhoto tags the view with the URL, so a late download shows only if the page still
		// holds that poster.
		Constant.initPhoto(img, posterAds.get(position).getPosterPic(), defaultBmp, context, asyncImageLoader);
		((ViewPager) container).addView(img);
		// The view itself is the page key, matching the identity check in isViewFromObject.
		return img;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
