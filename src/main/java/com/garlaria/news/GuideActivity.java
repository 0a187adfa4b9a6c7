/*
 * Shows a three-page first-run guide in a ViewPager with no title bar; the pager adapter builds
 * each page on demand.
 */
package com.garlaria.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;

/**
 * 首次启动的引导页：三页 GuideItemFragment，第 3 页的按钮进入首页
 */
public class GuideActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide);
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Pager positions 0 to 2 map to guide pages 1 to 3.
				return GuideItemFragment.getFragment(position + 1);
			}

			@Override
			public int getCount() {
				return 3;
			}
		});
	}
}
