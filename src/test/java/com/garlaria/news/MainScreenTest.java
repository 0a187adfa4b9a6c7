/*
 * Robolectric tests of the main screen's news list. They cover the first page beneath a poster
 * pager with dots and a label, caching of news and posters, footer taps that load pages until the
 * data runs out, and a pull that refreshes back to page one. They also cover offline starts that
 * fall back to the cache and server errors that show a toast.
 */
package com.garlaria.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlaria.news.db.DBUtils;
import com.garlaria.news.db.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Native graphics mode gives bitmaps real pixels, so sameAs compares the image content.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

	private static ListView start() {
		TestSupport.launch();
		ListView list = TestSupport.launch().findViewById(R.id.xlistview);
		TestSupport.waitFor("page 1", () -> rows(list) == 10);
		return list;
	}

	private static int rows(ListView list) {
		// The wrapped adapter's count minus the one wrapped row that is not a news item. List
		// position 2 is the first news row.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() - 1;
	}

	/** Drags the list 400 px down from its top and lets go: a pull to refresh. */
	private static void pullDown(ListView list) {
		// y = 0 sends DOWN, 50 to 350 send MOVE and 400 sends UP, each 50 px apart. The seven
		// moves each add (int)(50 / 1.8) = 27 px, which opens the header to 189 px before release.
		for (int y = 0; y <= 400; y += 50)
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 0 ? 0 : y < 400 ? 2 : 1, 100, 50 + y, 0));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsPageOneUnderThePostersAndCachesIt() {
		ListView list = start();
		// getChildAt counts from the first visible row, so the offset finds list position 2.
		View row = list.getChildAt(2 - list.getFirstVisiblePosition());
		assertEquals("青河市新建三座社区图书馆", text(row, R.id.item_title));
		assertEquals("三座社区图书馆本周对外开放，藏书合计约六万册。", text(row, R.id.item_content));
		ImageView img = row.findViewById(R.id.item_img);
		Bitmap def = ((BitmapDrawable) list.getResources().getDrawable(R.drawable.default_img)).getBitmap();
		// The thumbnail counts as loaded once its pixels differ from the default image.
		TestSupport.waitFor("the thumbnail", () -> !((BitmapDrawable) img.getDrawable()).getBitmap().sameAs(def));

		View bar = list.getRootView().findViewById(R.id.ad_txt);
		ViewGroup dots = list.getRootView().findViewById(R.id.ll_vp_point);
		// The poster pager is the first child of the label bar's grandparent.
		ViewPager pager = (ViewPager) ((ViewGroup) bar.getParent().getParent()).getChildAt(0);
		assertEquals(3, pager.getAdapter().getCount());
		// Each expected value is the dot pattern, o for the selected page, followed by that
		// poster's label.
		String[] want = { "o..河滨公园完成提升改造", ".o.市博物馆推出古代陶瓷特展，展出", "..o城区公交新增两条夜间线路" };
		// Visiting page 0 again checks that the dots and label follow a move back.
		for (int page : new int[] { 0, 1, 2, 0 }) {
			pager.setCurrentItem(page);
			String seen = "";
			for (int i = 0; i < dots.getChildCount(); i++)
				seen += shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.dxt_point_selected ? "o" : ".";
			assertEquals(want[page], seen + text(bar, R.id.ad_txt));
		}
		// left alone, the pager turns from poster 1 to poster 2 and the label follows
		TestSupport.waitFor("the posters to turn", () -> pager.getCurrentItem() == 1);
		assertEquals("市博物馆推出古代陶瓷特展，展出", text(bar, R.id.ad_txt));
		// Page one's ten news rows and its three posters are cached.
		assertEquals(10, DBUtils.selectAllNews(DatabaseHelper.NEWS_TABLE, list.getContext()).size());
		assertEquals(3, DBUtils.selectAllPoster(DatabaseHelper.POSTER_TABLE, list.getContext()).size());
	}

	@Test
	public void footerLoadsMoreUntilEmptyAndAPullRefreshes() {
		ListView list = start();
		for (int page = 2; page <= 4; page++) {
			list.setSelection(list.getCount() - 1);
			TestSupport.settle(50);
			list.getRootView().findViewById(R.id.xlistview_footer_content).performClick();
			// Expected totals are 20, then 25, then 25: the 25 rows run out, and the last tap
			// brings the all-loaded toast.
			int n = Math.min(page * 10, 25);
			TestSupport.waitFor("page " + page, () -> rows(list) == n);
		}
		TestSupport.waitFor("the all loaded toast", () -> "最新数据已全部加载完成！".equals(TestSupport.toast()));
		TestSupport.settle(200);
		assertEquals(25, rows(list));

		list.setSelection(0);
		TestSupport.settle(50);
		pullDown(list);
		// Right after release, the header shows the loading hint.
		assertEquals("正在加载...", text(list, R.id.xlistview_header_hint_textview));
		// a refresh is held back 1500 ms: run the clock
		TestSupport.waitFor("page 1 again", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return rows(list) == 10;
		});
		// more loaded while a refresh is held back: page 2 is added, then the refresh gives page 1 alone
		pullDown(list);
		// A footer tap while the refresh is held back still loads page 2.
		list.getRootView().findViewById(R.id.xlistview_footer_content).performClick();
		TestSupport.waitFor("page 2", () -> rows(list) == 20);
		TestSupport.waitFor("page 1 alone", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return rows(list) == 10;
		});
		TestSupport.settle(200);
		assertEquals(10, rows(list));
	}

	@Test
	public void offlineTheDefaultColumnShowsTheCache() {
		// Adds a second column, 101, so the offline start shows two tabs.
		DBUtils.insert(DatabaseHelper.COLUMN_TABLE, start().getContext(), 101, "本地");
		TestSupport.offline();
		View pager = TestSupport.launch().findViewById(R.id.mViewPager);
		TestSupport.waitFor("the no-network toast", () -> "没有可用的网络，请检查设置".equals(TestSupport.toast()));
		TestSupport.settle(100);
		ListView[] lists = new ListView[2];
		for (int i = 0; i < 2; i++) {
			View page = ((ViewGroup) pager).getChildAt(i);
			// Pages are matched by their left edge because the child order may differ. Only the
			// default column has cached news.
			lists[page.getLeft() == 0 ? 0 : 1] = page.findViewById(R.id.xlistview);
		}
		assertEquals(10, rows(lists[0]));
		assertEquals(0, rows(lists[1]));
	}

	@Test
	public void cachedPostersWithoutTextOrNewsAndAFailedLoadMore() {
		Context ctx = start().getContext();
		DBUtils.deleteData(ctx, DatabaseHelper.NEWS_TABLE);
		DBUtils.deleteData(ctx, DatabaseHelper.POSTER_TABLE);
		// The only cached poster has no label text, and no news is cached.
		DBUtils.insertPoster(ctx, 1, "http://api.newsportal.example/images/p2.png", null, "http://api.newsportal.example/ad/1.html");
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the current network so it can be restored after the offline launch.
		NetworkInfo net = cm.getActiveNetworkInfo();
		TestSupport.offline();
		ListView list = TestSupport.launch().findViewById(R.id.xlistview);
		TestSupport.waitFor("the no-network toast", () -> "没有可用的网络，请检查设置".equals(TestSupport.toast()));
		TestSupport.settle(100);
		// A poster without text shows an empty label.
		assertEquals("", text(list.getRootView(), R.id.ad_txt));
		shadowOf(cm).setActiveNetworkInfo(net);
		TestSupport.withServerDown(() -> {
			// With the network back and the server down, a failed load more also ends with the
			// all-loaded toast and adds no rows.
			list.getRootView().findViewById(R.id.xlistview_footer_content).performClick();
			TestSupport.waitFor("the all loaded toast", () -> "最新数据已全部加载完成！".equals(TestSupport.toast()));
		});
		assertEquals(0, rows(list));
	}

	@Test
	public void networkErrorToasts() {
		TestSupport.launch();
		TestSupport.withServerDown(() -> {
			View main = TestSupport.launch().getWindow().getDecorView();
			TestSupport.waitFor("the error toast", () -> main.getResources().getString(R.string.error_msg).equals(TestSupport.toast()));
		});
	}
}
