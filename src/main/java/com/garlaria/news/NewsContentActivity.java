/*
 * Shows one article from the URL in the "content_url" intent extra. initView binds the views,
 * restores the font level shared through Constant.FONT, starts loadData and wires the listeners.
 * loadData fetches and parses the article XML on a worker thread and reports to the main-thread
 * handler by message code: 0 to render, 9 for no network, and 101, which is passed to the parser.
 * On code 0, initHtml fills the abc.html asset template and the WebView loads it. MyWebViewClient
 * records every started URL in urls so that setWebBack can tell when back navigation has reached
 * the article again and re-render it.
 */
package com.garlaria.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlaria.news.bean.ContentItem;
import com.garlaria.news.utils.Constant;
import com.garlaria.news.utils.NetWorkUtil;
import com.garlaria.news.utils.ToastUtils;
import com.garlaria.news.utils.XMLParser;
import com.garlaria.news.widget.LoadingDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * 文章详情页
 */
@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public class NewsContentActivity extends Activity {
	/** 页面 HTML 内容 */
	StringBuilder content;
	/** 顶部返回键 */
	private ImageView top_back;
	/** 顶部下分隔线 */
	private ImageView top_line;
	/** 新闻标题 */
	private TextView news_title;
	/** 新闻发表时间 */
	private TextView news_time;
	/** 新闻来源 */
	private TextView news_from;
	/** 新闻编辑 */
	private TextView news_edit;
	/** 顶部标题 */
	private TextView top_title;
	/** 字体变大 */
	private RelativeLayout text_big;
	/** 字体变小 */
	private RelativeLayout text_small;
	/** 分享 */
	private RelativeLayout share;
	private ImageView loading_img;
	private TextView loading_text;
	// This overlay is unclickable while a load runs, so a tap cannot start a second fetch thread.
	// setWait turns it into the retry trigger, and onPageFinished hides it.
	private RelativeLayout pro;
	/** WEB显示实例 */
	private WebView webView;
	// This is the same object as webView.getSettings(), and setFont changes the text size through
	// it.
	private WebSettings settings;
	/** XML字符串 */
	private String xml = "";
	/** 内容数据类 */
	private List<ContentItem> contents = null;
	/** 字体大小标识符 */
	private int fontSize = 1;
	/** 内容页请求地址 */
	private String dataUrl = "";
	/** 显示对话框 */
	private LoadingDialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_content_activity);
		// Null when the intent lacks the extra, and passed unchanged to the XML fetcher.
		dataUrl = getIntent().getStringExtra("content_url");
		initView();
	}

	private void initView() {
		top_back = (ImageView) findViewById(R.id.top_back);
		top_line = (ImageView) findViewById(R.id.top_line);
		top_title = (TextView) findViewById(R.id.top_title);
		top_back.setVisibility(View.VISIBLE);
		top_line.setVisibility(View.VISIBLE);
		news_title = (TextView) findViewById(R.id.news_title);
		news_time = (TextView) findViewById(R.id.news_time);
		news_from = (TextView) findViewById(R.id.news_from);
		news_edit = (TextView) findViewById(R.id.news_edit);
		text_big = (RelativeLayout) findViewById(R.id.text_big);
		text_small = (RelativeLayout) findViewById(R.id.text_small);
		share = (RelativeLayout) findViewById(R.id.share);
		loading_img = (ImageView) findViewById(R.id.loadingImageView);
		loading_text = (TextView) findViewById(R.id.load_text);
		pro = (RelativeLayout) findViewById(R.id.pro);
		pro.setClickable(false);
		Constant.startLoadAnim(pro);
		loadingDialog = LoadingDialog.createDialog(this);
		loadingDialog.setMessage("正在加载...");
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		settings = webView.getSettings();
		settings.setSupportZoom(true);
		// 读取当前字体级别
		if (settings.getTextSize() == WebSettings.TextSize.SMALLEST) {
			fontSize = 1;
		} else if (settings.getTextSize() == WebSettings.TextSize.SMALLER) {
			fontSize = 2;
		} else if (settings.getTextSize() == WebSettings.TextSize.NORMAL) {
			fontSize = 3;
		} else if (settings.getTextSize() == WebSettings.TextSize.LARGER) {
			fontSize = 4;
		} else if (settings.getTextSize() == WebSettings.TextSize.LARGEST) {
			fontSize = 5;
		}
		// Applies the level kept in the static Constant.FONT, then syncs fontSize so the size
		// buttons step from it. A value outside 1–5 leaves the text size as it was, since setFont
		// has no default case.
		setFont(Constant.FONT);
		fontSize = Constant.FONT;
		loadData();
		setListener();
	}

	// Views may only be touched on the main thread, so the worker hands results back only through
	// handler messages. contents is written here and read after message 0.
	private void loadData() {
		if (NetWorkUtil.getNetWork(NewsContentActivity.this)) {
			new Thread(new Runnable() {
				XMLParser parser = new XMLParser();

				@Override
				public void run() {
					// The parser gets the handler and code 101 so it can report a fetch error
					// itself.
					xml = parser.getXmlFromUrl(dataUrl, handler, 101);
					InputStream in;
					try {
						in = new ByteArrayInputStream(xml.getBytes("UTF-8"));
						contents = parser.parseContentItem(in);
						// A null parse result sends nothing, so the screen stays in its loading
						// state.
						if (contents != null) {
							handler.sendEmptyMessage(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			// Code 9 shows the no-network toast and switches the overlay to retry.
			handler.sendEmptyMessage(9);
		}
	}

	// Turns the loading overlay into a "tap to reload" button.
	private void setWait() {
		loading_img.setVisibility(View.GONE);
		loading_text.setText("点击重新加载!");
		loading_text.setTextColor(getResources().getColor(R.color.gray));
		pro.setClickable(true);
	}

	private void setListener() {
		pro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restores the loading look before refetching.
				loading_img.setVisibility(View.VISIBLE);
				loading_text.setText("加载中...");
				loading_text.setTextColor(getResources()
						.getColor(R.color.black));
				pro.setClickable(false);
				loadData();
			}
		});
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back through WebView history first, for example after a link was followed,
				// and closes the screen only when no history is left.
				if (webView.canGoBack()) {
					setWebBack();
				} else {
					finish();
				}
			}
		});
		text_big.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves up one level, clamped at 5. Storing the level in Constant.FONT makes the
				// next article open at the same size.
				fontSize++;
				if (fontSize > 5) {
					fontSize = 5;
				}
				Constant.FONT = fontSize;
				setFont(fontSize);
			}
		});
		text_small.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves down one level, clamped at 1.
				fontSize--;
				if (fontSize <= 0) {
					fontSize = 1;
				}
				Constant.FONT = fontSize;
				setFont(fontSize);
			}
		});
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing to share until the article has loaded.
				if (contents == null)
					return;
				Intent intent = new Intent(NewsContentActivity.this,
						ShareActivity.class);
				// Shares the title and URL of the first parsed item.
				intent.putExtra("title", contents.get(0).getZtitle());
				intent.putExtra("url", contents.get(0).getContenturl());
				startActivity(intent);
			}
		});
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Consumes the back key only when the WebView can go back. Returning false lets
				// the activity handle it and close.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					if (webView.canGoBack()) {
						setWebBack();
						return true;
					}
				}
				return false;
			}
		});
	}

	// After goBack, this compares pageUrl, the URL of the latest onPageStarted, with the first
	// recorded URL, or with the second one when the first is about:blank. On a match it sends
	// message 0 to re-render the article from contents, and it clears urls so recording starts
	// over.
	private void setWebBack() {
		webView.goBack();
		if (urls.get(0).equals("about:blank")) {
			if (pageUrl.equals(urls.get(1))) {
				handler.sendEmptyMessage(0);
				urls.clear();
			}
		} else if (pageUrl.equals(urls.get(0))) {
			handler.sendEmptyMessage(0);
			urls.clear();
		}
	}

	/**
	 * 设置字体
	 * 
	 * @param intFont
	 *            字体级别由小到大 1至5
	 */
	private void setFont(int intFont) {
		// Maps levels 1–5 to the smallest through largest WebView text size.
		switch (intFont) {
		case 1:
			settings.setTextSize(WebSettings.TextSize.SMALLEST);
			break;
		case 2:
			settings.setTextSize(WebSettings.TextSize.SMALLER);
			break;
		case 3:
			settings.setTextSize(WebSettings.TextSize.NORMAL);
			break;
		case 4:
			settings.setTextSize(WebSettings.TextSize.LARGER);
			break;
		case 5:
			settings.setTextSize(WebSettings.TextSize.LARGEST);
			break;
		}
	}

	// URL of the latest page start, read by setWebBack.
	String pageUrl = "";
	/**
	 * 用 assets 中的 abc.html 模板填充标题、发布时间、来源、编辑和正文，生成页面内容
	 */
	public void initHtml() {
		// Removes every occurrence of the text "href" from the body before it goes into the
		// template.
		String bodyContent = contents.get(0).getZcontent().replaceAll("href", "");
		String bianji;
		String source;
		 // A missing source or editor can arrive as the literal string "null". Both that and a
		 // Java null become empty, so the page never shows "null".
		 if (contents.get(0).getSource()!= null&&!contents.get(0).getSource().equals("null")) {
			 source = contents.get(0).getSource();
		} else {
			source = "";
		}
		 if (contents.get(0).getBianji()!= null&&!contents.get(0).getBianji().equals("null")) {
			 bianji = contents.get(0).getBianji();
		} else {
			bianji = "";
		}
		String fileName = "abc.html";
		try {
			InputStream in = getResources().getAssets().open(fileName);
			// Reads the whole asset in one read sized by available(). If anything here throws,
			// content stays null, and handler case 0 treats that as bad data.
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			in.close();
			String res = EncodingUtils.getString(buffer, "UTF-8");
			// String.replace substitutes each placeholder literally at every occurrence. A null
			// title or date makes replace throw, which leaves content null.
			content = new StringBuilder(res.replace("{title}",
					contents.get(0).getZtitle())
					.replace("{Lasthitsdate}",
							contents.get(0).getLasthitsdate())
					.replace("{source}", source)
					.replace("{Bianji}", bianji)
					.replace("{content}", bodyContent));
						
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将 strSource 中的 strFrom 替换为 strTo
	 */
	public static String replace(String strSource, String strFrom, String strTo) {
		if (strSource == null) {
			return null;
		}
		// Copies the text between matches into a buffer and appends strTo at each match. For
		// example, replace("a-b-c", "-", "+") finds 1 and then 3, appending "a", "+", "b", "+",
		// "c" to give "a+b+c". With no match, the same string is returned.
		int i = 0;
		if ((i = strSource.indexOf(strFrom, i)) >= 0) {
			char[] cSrc = strSource.toCharArray();
			char[] cTo = strTo.toCharArray();
			int len = strFrom.length();
			StringBuffer buf = new StringBuffer(cSrc.length);
			buf.append(cSrc, 0, i).append(cTo);
			i += len;
			int j = i;
			// Searching resumes just past the previous match, so overlapping occurrences are not
			// replaced: "aaa" with "aa" gets one replacement.
			while ((i = strSource.indexOf(strFrom, i)) > 0) {
				buf.append(cSrc, j, i - j).append(cTo);
				i += len;
				j = i;
			}
			buf.append(cSrc, j, cSrc.length - j);
			return buf.toString();
		}
		return strSource;
	}

	// Created on the main thread, so handleMessage runs there. Codes: 0 renders the article, 9
	// means no network, 101 means a fetch error.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Must run first, because it builds the content checked below.
				initHtml();
				news_title.setText(contents.get(0).getZtitle());
				// Keeps only the text before the first space of the date string.
				news_time.setText(contents.get(0).getLasthitsdate()
						.split(" ")[0]);
				news_edit.setText(contents.get(0).getBianji());
				news_from.setText(contents.get(0).getSource());

				// The native header views are filled but hidden, because the template shows the
				// title, date, source and editor inside the page.
				news_title.setVisibility(View.GONE);
				news_time.setVisibility(View.GONE);
				news_edit.setVisibility(View.GONE);
				news_from.setVisibility(View.GONE);
				// Page script reaches this object as javaShowImage.
				WebViewImageListener imageListener=new WebViewImageListener(NewsContentActivity.this);
				// Only from 4.2 on does the page see just the @JavascriptInterface methods; below it, page
				// script reaches any public member by reflection.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
					webView.addJavascriptInterface(imageListener, "javaShowImage"); 
				// A null content means the template could not be built, so the screen shows a
				// toast and closes.
				if (content != null) {
					webView.loadDataWithBaseURL(null, content.toString(),
							"text/html", "utf-8", null);
				} else {
					ToastUtils.getMyToast(NewsContentActivity.this, "数据异常")
							.show();
					finish();
				}
				// Installs the client that records URLs for setWebBack and hides the overlay when
				// a page finishes.
				webView.setWebViewClient(new MyWebViewClient());
				break;
			case 9:
				// 网路未打开提示
				ToastUtils.getToast(NewsContentActivity.this, "没有可用的网络，请检查设置")
						.show();
				setWait();
				break;
			case 101:
				// 网络出错提示
				ToastUtils
						.getMyToast(NewsContentActivity.this,
								NewsContentActivity.this.getResources().getString(
										R.string.error_msg)).show();
				setWait();
				break;
			}
		}
	};

	// Every URL started in the WebView since the last clear, in order. setWebBack reads the first
	// one or two entries.
	List<String> urls=new ArrayList<String>();
	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) { 
			pageUrl= url;
			urls.add(url); 
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Hides the loading overlay after any page finishes.
			pro.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}

	}
	// Bridge object handed to the WebView. From API 17 on, page script sees only its
	// @JavascriptInterface methods.
	class WebViewImageListener {	      
	    private Context context;
	     

	    public WebViewImageListener(Context context) {	      
	        this.context = context;	      
	    }	
	     
	    public int getScreenWidth() {	
	        Display d=NewsContentActivity.this.getWindowManager().getDefaultDisplay();// 获取屏幕宽度的一半
	        return d.getWidth()/2;
	    }
	    	    
	    @JavascriptInterface
	    public void showImage(String imageSrc) { 
	        /* 打开图片查看页 */
	        
	        Intent intent = new Intent();
	        // Opens ShowWebImageActivity with the image source string as the "image" extra. The
	        // stored context is this activity, so no new-task flag is needed.
	        intent.putExtra("image",imageSrc);	
 
	        intent.setClass(context, ShowWebImageActivity.class);
	        context.startActivity(intent);
	        System.out.println(imageSrc);
	    }
	}	
 
}
