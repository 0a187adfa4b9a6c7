/*
 * Robolectric tests of the article screen. They open a news row from the main list and read the
 * HTML handed to the WebView through its shadow. They also check font-size steps that persist in
 * Constant.FONT, the zoomable image viewer reached through the page's JavaScript interface, and
 * reloading after network failures. Each test calls TestSupport.launch twice, since LaunchTest
 * shows the first launch landing on the guide.
 */
package com.garlaria.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebSettings.TextSize;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaria.news.utils.Constant;
import com.garlaria.news.widget.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
	/**
	 * The base of the image URLs used by the article fixture.
	 */
	static final String IMG = "http://api.newsportal.example/images/";

	/** Taps list position {@code pos} of the main screen (2 = first news) and returns the article. */
	static NewsContentActivity open(Activity main, int pos) {
		XListView list = main.findViewById(R.id.xlistview);
		TestSupport.waitFor("the news", () -> list.getCount() > 4);
		list.performItemClick(list, pos, 0);
		return TestSupport.next(main, NewsContentActivity.class);
	}

	static String page(NewsContentActivity a) {
		WebView web = a.findViewById(R.id.webview);
		// Waits until the shadow has recorded a loadDataWithBaseURL call, which means the template
		// has been filled.
		TestSupport.waitFor("the page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	static TextSize size(Activity a) {
		// The current WebView text size, which is how Constant.FONT shows up on screen.
		return ((WebView) a.findViewById(R.id.webview)).getSettings().getTextSize();
	}

	@Test
	public void articleOfTheTappedRowFillsTheTemplate() {
		TestSupport.launch();
		NewsContentActivity a = open(TestSupport.launch(), 2);
		// The tapped row's content URL travels to the article in the content_url extra.
		assertEquals("http://api.newsportal.example/content.aspx?id=1", a.getIntent().getStringExtra("content_url"));
		String html = page(a);
		assertTrue(html, html.contains("<h2>青河市新建三座社区图书馆</h2>"));
		assertTrue(html, html.contains("2026-01-08 09:30:00 来源：Garlaria News 编辑：王芳"));
		assertTrue(html, html.contains("<p>市文化部门介绍，") && html.contains("<img src=\"" + IMG + "a1.png\"/>"));
		// The back button finishes the article screen.
		a.findViewById(R.id.top_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void fontSizeStepsWithinOneToFiveAndCarriesToTheNextArticle() {
		// Starting at 3 maps to NORMAL. The asserts below show 4 as LARGER, 5 as LARGEST and 1 as
		// SMALLEST.
		Constant.FONT = 3;
		TestSupport.launch();
		Activity main = TestSupport.launch();
		NewsContentActivity a = open(main, 2);
		assertEquals(TextSize.NORMAL, size(a));
		View big = a.findViewById(R.id.text_big), small = a.findViewById(R.id.text_small);
		big.performClick();
		assertEquals(TextSize.LARGER, size(a));
		big.performClick();
		assertEquals(TextSize.LARGEST, size(a));
		// The third enlarge stays at 5, the upper limit, so one reduce gives 4.
		big.performClick();
		small.performClick();
		assertEquals(4, Constant.FONT);
		// The next article opens at the stored size 4, so LARGER.
		a = open(main, 3);
		String html = page(a); // its source and editor are "null": they show empty
		assertTrue(html, html.contains("春季植树活动在城郊展开") && html.contains("2026-01-15 10:30:00 来源： 编辑：</p>"));
		assertEquals(TextSize.LARGER, size(a));
		// Four reduces from 4 go 3, 2, 1, then stay at 1, the lower limit.
		for (int i = 0; i < 4; i++) a.findViewById(R.id.text_small).performClick();
		assertEquals(TextSize.SMALLEST, size(a));
		assertEquals(1, Constant.FONT);
	}

	static ShowWebImageActivity show(NewsContentActivity a, String src, String toast) {
		WebView web = a.findViewById(R.id.webview);
		((NewsContentActivity.WebViewImageListener) shadowOf(web).getJavascriptInterface("javaShowImage")).showImage(src);
		ShowWebImageActivity v = TestSupport.next(a, ShowWebImageActivity.class);
		ImageView iv = v.findViewById(R.id.iv_photo);
		TestSupport.waitFor("the image", () -> iv.getDrawable() != null && (toast == null || toast.equals(TestSupport.toast())));
		// The default bitmap is shown exactly when a failure toast is expected.
		assertEquals(toast == null, ((BitmapDrawable) iv.getDrawable()).getBitmap() != v.defaultBmp);
		return v;
	}

	static float scale(ImageView iv) {
		float[] m = new float[9];
		iv.getImageMatrix().getValues(m);
		// The X scale in the image matrix serves as the zoom level.
		return m[Matrix.MSCALE_X];
	}

	@Test
	public void articleImageOpensZoomableAndFailuresShowTheDefaultImage() {
		TestSupport.launch();
		NewsContentActivity a = open(TestSupport.launch(), 2);
		page(a);
		ImageView iv = show(a, IMG + "a1.png", null).findViewById(R.id.iv_photo);
		float before = scale(iv);
		for (int t = 0; t < 200; t += 50) // down, up, down, up: a double tap
			iv.dispatchTouchEvent(MotionEvent.obtain(0, t, t / 50 % 2, 100, 100, 0));
		// A double tap must bring the zoom to 1.75 times the starting scale, within 1%.
		TestSupport.waitFor("the zoom", () -> Math.abs(scale(iv) / before - 1.75f) < 0.01f);
		// A missing image ends with the timeout toast and the default image. Going offline gives
		// the no-network toast instead.
		show(a, IMG + "none.png", "数据异常，网络超时!");
		TestSupport.offline();
		show(a, IMG + "a1.png", "没有可用的网络，请检查设置");
	}

	@Test
	public void networkErrorOffersReloadAndATapLoadsTheArticle() {
		TestSupport.launch();
		Activity main = TestSupport.launch();
		// A one-element array lets the lambda hand back the activity it opens.
		NewsContentActivity[] a = new NewsContentActivity[1];
		TestSupport.withServerDown(() -> {
			a[0] = open(main, 2);
			TestSupport.waitFor("the error", () -> a[0].getString(R.string.error_msg).equals(TestSupport.toast()));
		});
		assertEquals("点击重新加载!", ((TextView) a[0].findViewById(R.id.load_text)).getText().toString());
		// Sharing before any article has loaded starts no activity.
		a[0].findViewById(R.id.share).performClick(); // nothing to share yet
		assertNull(shadowOf(a[0]).getNextStartedActivity());
		View pro = a[0].findViewById(R.id.pro);
		// After a failure, the progress area becomes a tap target that reloads the article.
		assertTrue(pro.isClickable());
		pro.performClick();
		assertTrue(page(a[0]).contains("青河市新建三座社区图书馆"));
		TestSupport.offline();
		NewsContentActivity off = open(main, 3);
		TestSupport.waitFor("the offline toast", () -> "没有可用的网络，请检查设置".equals(TestSupport.toast()));
		assertEquals("点击重新加载!", ((TextView) off.findViewById(R.id.load_text)).getText().toString());
	}
}
