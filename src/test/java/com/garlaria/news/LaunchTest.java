/*
 * Robolectric tests of the first start. The splash screen registers a push alias from the device
 * id, seeds the default column and sends a registration request recorded to a file. It then opens
 * a three-page guide whose last page leads to the main screen, and later launches skip the guide.
 */
package com.garlaria.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.garlaria.news.bean.ColumnItem;
import com.garlaria.news.db.DBUtils;
import com.garlaria.news.db.DatabaseHelper;
import com.garlaria.news.utils.NetWorkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchRegistersTheDeviceAndOpensTheGuideOnceThenTheMainScreen() throws Exception {
		FirstActivity splash = Robolectric.buildActivity(FirstActivity.class).setup().get();
		// The alias is the app prefix followed by the device id without dashes. The JPush log tag
		// shows it was set.
		String alias = "garlarianews" + NetWorkUtil.getDeviceId(splash).replace("-", "");
		assertTrue(ShadowLog.getLogsForTag("JPush").stream().anyMatch(l -> l.msg.equals("setAlias " + alias)));
		List<ColumnItem> columns = DBUtils.selectAllColumn(DatabaseHelper.COLUMN_TABLE, splash);
		// Only the default column is seeded, with node id -1.
		assertEquals(1, columns.size());
		assertEquals(-1, columns.get(0).getNodeid());
		assertEquals(splash.getString(R.string.first_channle_name), columns.get(0).getNodename());

		TestSupport.next(splash, GuideActivity.class);
		assertTrue(splash.isFinishing());
		// The request record file is named by the news.record system property. It must hold the
		// alias as token along with the app name and client version.
		String record = new String(Files.readAllBytes(Paths.get(System.getProperty("news.record"))), "UTF-8");
		assertTrue(record, record.contains("token=" + alias + " appname=GarlariaNews cversion=1.0"));

		Activity second = TestSupport.launch();
		assertTrue(second instanceof MainActivity);
		// The second launch opens the main screen directly and does not seed the column again.
		assertEquals(1, DBUtils.selectAllColumn(DatabaseHelper.COLUMN_TABLE, splash).size());
	}

	@Test
	public void guideHasThreePagesAndTheLastOneOpensTheMainScreen() {
		Activity guide = TestSupport.launch();
		ViewPager pager = guide.findViewById(R.id.viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		// A short settle lets the page change show the start button on the last page.
		TestSupport.settle(100);
		Button begin = guide.findViewById(R.id.ss_begin);
		assertEquals(View.VISIBLE, begin.getVisibility());
		begin.performClick();
		TestSupport.next(guide, MainActivity.class);
		assertTrue(guide.isFinishing());
	}
}
