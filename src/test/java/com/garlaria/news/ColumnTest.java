/*
 * Robolectric tests of the column screen. Its checkboxes add and remove subscriptions in the
 * column table, and the main screen turns these into tabs after it resumes. An ad pager turns on
 * its own, opens a link when tapped and stops turning with the screen. Columns and ads fall back
 * to stored data when the request fails or the device is offline.
 */
package com.garlaria.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.garlaria.news.db.DBUtils;
import com.garlaria.news.db.DatabaseHelper;
import com.garlaria.news.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class ColumnTest {

	/** Opens the columns from the main screen and waits for the five columns and the three ads. */
	private static ColumnActivity open(Activity main) {
		main.findViewById(R.id.add_channel).performClick();
		ColumnActivity col = TestSupport.next(main, ColumnActivity.class);
		ListView list = col.findViewById(R.id.column_list);
		ViewPager ads = col.findViewById(R.id.vp_ads);
		// The screen is ready once all five column rows are laid out and the ad pager has an
		// adapter.
		TestSupport.waitFor("columns and ads", () -> list.getChildCount() == 5 && ads.getAdapter() != null);
		assertEquals(3, ads.getAdapter().getCount());
		return col;
	}

	private static CheckBox box(Activity col, int i) {
		// The subscription checkbox in the i-th visible column row.
		return ((ListView) col.findViewById(R.id.column_list)).getChildAt(i).findViewById(R.id.column_button);
	}

	@Test
	public void subscriptionsBecomeTheMainScreensTabs() {
		TestSupport.launch();
		Activity main = TestSupport.launch();
		ColumnActivity col = open(main);
		for (int i = 0; i < 5; i++) assertFalse(box(col, i).isChecked());
		ViewPager ads = col.findViewById(R.id.vp_ads);
		TestSupport.waitFor("the ads to turn", () -> ads.getCurrentItem() != 0);

		box(col, 0).performClick();
		box(col, 1).performClick();
		// Checking two columns stores them next to the default column, so the table holds three.
		assertEquals(3, DBUtils.selectAllColumn(DatabaseHelper.COLUMN_TABLE, col).size());
		box(col, 0).performClick();
		// Unchecking the first row removes its column, id 101, from the table.
		assertEquals(null, DBUtils.selectColumnById(DatabaseHelper.COLUMN_TABLE, col, 101));
		assertTrue(Constant.isChanged);

		for (int i = 0; i < ads.getChildCount(); i++) {
			View img = ads.getChildAt(i).findViewById(R.id.image_ad);
			// Only the ad whose image tag ends in ad2.png is tapped. It must start a view intent
			// for its link.
			if (img.getTag().toString().endsWith("ad2.png")) img.performClick();
		}
		Intent view = shadowOf(col).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://api.newsportal.example/ad/2.html", view.getDataString());

		col.findViewById(R.id.top_back).performClick();
		assertTrue(col.isFinishing());
		// The destroy is run by hand, so the following wait checks that the ads stop turning.
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(col);
		int at = ads.getCurrentItem();
		TestSupport.settle(3500); // the ads stop turning with the screen
		assertEquals(at, ads.getCurrentItem());
		// A pause and resume make the main screen rebuild its tabs: the default tab plus the one
		// column still subscribed.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		ViewGroup tabs = main.findViewById(R.id.rg_nav_content);
		assertEquals(2, tabs.getChildCount());
		assertEquals(main.getString(R.string.first_channle_name), ((TextView) tabs.getChildAt(0)).getText());
		assertEquals("财经", ((TextView) tabs.getChildAt(1)).getText());

		col = open(main);
		// Reopening shows the stored subscription checked.
		for (int i = 0; i < 5; i++) assertEquals(i == 1, box(col, i).isChecked());
		DBUtils.deleteById(main, -1); // one saved column alone is still shown checked
		col = open(main);
		for (int i = 0; i < 5; i++) assertEquals(i == 1, box(col, i).isChecked());
	}

	@Test
	public void storedColumnsAndAdsWhenTheRequestFailsOrOffline() {
		TestSupport.launch();
		Activity main = TestSupport.launch();
		open(main).finish();
		TestSupport.withServerDown(() -> {
			open(main);
			assertEquals(main.getString(R.string.error_msg), TestSupport.toast());
		});
		TestSupport.offline();
		main.findViewById(R.id.add_channel).performClick();
		ColumnActivity col = TestSupport.next(main, ColumnActivity.class);
		TestSupport.waitFor("stored ads", () -> ((ViewPager) col.findViewById(R.id.vp_ads)).getAdapter() != null);
		assertEquals(3, ((ViewPager) col.findViewById(R.id.vp_ads)).getAdapter().getCount());
		assertEquals("没有可用的网络，请检查设置", TestSupport.toast());
	}
}
