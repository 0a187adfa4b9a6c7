/*
 * Robolectric tests of sharing an article. They open the first article and tap share, then check
 * the four platforms in the grid with their icons and labels. Each platform opens an editing
 * screen prefilled with the article title and sends through ShareSDK, whose last log line is read
 * back. An empty text fails the send, and offline nothing is sent.
 */
package com.garlaria.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaria.news.widget.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import cn.sharesdk.framework.Platform;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * The first article's title and its link, both expected in the shared content.
	 */
	static final String TITLE = "青河市新建三座社区图书馆", URL = "http://api.newsportal.example/article/1.html";

	/** From the main screen, opens the first article, taps share and taps the platform at each grid position. */
	static Intent[] share() {
		TestSupport.launch();
		MainActivity main = (MainActivity) TestSupport.launch();
		XListView list = main.findViewById(R.id.xlistview);
		TestSupport.waitFor("the news", () -> list.getCount() > 3);
		list.performItemClick(null, 2, 0);
		NewsContentActivity article = TestSupport.next(main, NewsContentActivity.class);
		TextView title = article.findViewById(R.id.news_title);
		// Share is tapped only after the article title has loaded.
		TestSupport.waitFor("the article", () -> title.length() > 0);
		article.findViewById(R.id.share).performClick();
		ShareActivity share = TestSupport.next(article, ShareActivity.class);
		GridView gv = share.findViewById(R.id.gv);
		// Expected platform names and screen titles, in grid order.
		String[] names = { "SinaWeibo", "TencentWeibo", "QQ", "Renren" }, labels = { "新浪微博", "腾讯微博", "QQ", "人人网" };
		assertEquals(4, gv.getAdapter().getCount());
		Intent[] started = new Intent[4];
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], ((Platform) gv.getAdapter().getItem(i)).getName());
			ImageView icon = (ImageView) gv.getAdapter().getView(i, null, gv);
			// Each platform's icon resource is looked up by name as logo_ plus the lowercased
			// platform name.
			int logo = share.getResources().getIdentifier("logo_" + names[i].toLowerCase(), "drawable", share.getPackageName());
			assertTrue(names[i], ((BitmapDrawable) icon.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeResource(share.getResources(), logo)));
			// Tapping a platform starts the editing screen, titled with the platform label passed
			// in palm_title.
			gv.performItemClick(null, i, i);
			started[i] = shadowOf(share).getNextStartedActivity();
			assertEquals(ShareContentActivity.class.getName(), started[i].getComponent().getClassName());
			assertEquals(labels[i], started[i].getStringExtra("palm_title"));
		}
		return started;
	}

	static ShareContentActivity send(Intent intent, String text) {
		// Builds the editing screen from the intent that was captured, since the share screen only
		// records it.
		ShareContentActivity page = Robolectric.buildActivity(ShareContentActivity.class, intent).setup().get();
		assertEquals(intent.getStringExtra("palm_title"), ((TextView) page.findViewById(R.id.top_title)).getText().toString());
		EditText txt = page.findViewById(R.id.share_txt);
		assertEquals(TITLE, txt.getText().toString());
		if (text != null) txt.setText(text);
		// The top button sends the share.
		page.findViewById(R.id.top_button).performClick();
		return page;
	}

	static String shared() {
		// Keeps only the last ShareSDK log message, or an empty string when nothing was logged.
		return ShadowLog.getLogsForTag("ShareSDK").stream().map(l -> l.msg).reduce("", (a, b) -> b);
	}

	@Test
	public void sharesTheArticleThroughAPlatformWithTheEditedText() {
		Intent[] started = share();
		ShareContentActivity sina = send(started[0], "看看这篇");
		TestSupport.waitFor("the share", sina::isFinishing);
		// The first platform gets a single text: an @ mention built from the share_from string,
		// the edited text and the article link. Its other fields are null.
		assertEquals("share SinaWeibo text=@" + sina.getString(R.string.share_from) + "看看这篇" + URL
				+ " title=null titleUrl=null comment=null", shared());
		assertEquals("分享成功", TestSupport.toast());

		ShareContentActivity renren = send(started[3], null);
		TestSupport.waitFor("the share", renren::isFinishing);
		// With the text left unchanged, the fourth platform gets the title, the link and a comment
		// as separate fields.
		assertEquals("share Renren text=<晨光学苑> title=" + TITLE + " titleUrl=" + URL + " comment=晨光要闻", shared());
	}

	@Test
	public void aFailedOrOfflineSendSharesNothing() {
		Intent[] started = share();
		// An empty text shows the failure toast and leaves the screen open.
		ShareContentActivity renren = send(started[3], "");
		TestSupport.waitFor("the failure", () -> "分享失败".equals(TestSupport.toast()));
		assertFalse(renren.isFinishing());
		TestSupport.offline();
		ShareContentActivity sina = send(started[0], "看看这篇");
		TestSupport.settle(300);
		assertEquals("没有可用的网络，请检查设置", TestSupport.toast());
		// Offline, the no-network toast appears, no ShareSDK line is logged and the screen stays
		// open.
		assertEquals("", shared());
		assertFalse(sina.isFinishing());
	}
}
