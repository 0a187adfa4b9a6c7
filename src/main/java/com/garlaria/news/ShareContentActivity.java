/*
 * Lets the user edit the text of a shared article and post it through ShareSDK to the one platform
 * picked by the intent's "type" extra. onCreate builds the views and reads the extras, and
 * initListener wires the back and send buttons. On send, the click handler checks the network,
 * fills a platform-specific ShareParams into base_sp and platform, then calls shareToPlatform. The
 * listener registered there turns the outcome into message codes. The field handler receives those
 * codes on the main thread, dismisses the loading dialog, and shows a toast or closes the screen.
 */
package com.garlaria.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.garlaria.news.utils.NetWorkUtil;
import com.garlaria.news.utils.ToastUtils;
import com.garlaria.news.widget.LoadingDialog;

import java.util.HashMap;

/**
 * 分享内容编辑activity
 * 
 * 
 */
@SuppressLint("HandlerLeak")
public class ShareContentActivity extends Activity implements
		PlatformActionListener, Handler.Callback {
	private TextView title;
	private ImageView top_back, top_line;
	EditText share_txt;
	private Button send;
	String url = "";
	private LoadingDialog loadingDialog;
	int type;
	Platform.ShareParams base_sp = null;
	Platform platform = null;
	SinaWeibo.ShareParams sina;
	TencentWeibo.ShareParams tencent;
	QQ.ShareParams qq;
	Wechat.ShareParams weixin;
	Renren.ShareParams renren;
	/**
	 * Created on the main thread, so share callbacks are posted here for UI work. Every code first
	 * dismisses the loading dialog: 10 means no network, 11 means the share completed and the
	 * activity closes, 12 means the share failed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadingDialog.dismiss();
			switch (msg.what) {
			case 10:
				ToastUtils.getToast(ShareContentActivity.this, "没有可用的网络，请检查设置")
						.show();
				break;
			case 11:
				// Type 2 (QQ) gets no success toast, but the activity still finishes.
				if (type != 2) {
					ToastUtils.getMyToast(ShareContentActivity.this, "分享成功").show();
				}
				finish();
				break;
			case 12:
				ToastUtils.getMyToast(ShareContentActivity.this, "分享失败").show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_content_activity);
		initView();
		initListener();
	}

	/**
	 * getExtras() must be non-null, and the intent should carry palm_title, share_content,
	 * content_url and type. A missing "type" reads as 0 through Bundle.getInt, which selects Sina
	 * Weibo.
	 */
	public void initView() {
		top_back = (ImageView) findViewById(R.id.top_back);
		top_line = (ImageView) findViewById(R.id.top_line);
		title = (TextView) findViewById(R.id.top_title);
		send = (Button) findViewById(R.id.top_button);
		top_back.setVisibility(View.VISIBLE);
		top_line.setVisibility(View.VISIBLE);
		send.setVisibility(View.VISIBLE);
		// Created once here and reused: shown on send, dismissed by the handler or by onResume.
		loadingDialog = LoadingDialog.createDialog(ShareContentActivity.this);
		loadingDialog.setMessage("发送中...");
		share_txt = (EditText) findViewById(R.id.share_txt);
		String maintitle = getIntent().getExtras().getString("palm_title");
		String mainshare_txt = getIntent().getExtras().getString(
				"share_content");
		url = getIntent().getExtras().getString("content_url");
		type = getIntent().getExtras().getInt("type");
		title.setText(maintitle);
		share_txt.setText(mainshare_txt);
	}

	/**
	 * Holds the edited text captured when send is pressed, not the initial share_content.
	 */
	String message = "";

	public void initListener() {
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a network nothing is built or shared; code 10 routes the no-network
				// toast through the handler.
				if (NetWorkUtil.getNetWork(ShareContentActivity.this)) {
					loadingDialog.show();
					message = share_txt.getText().toString();
					// Type maps to the target: 0 Sina Weibo, 1 Tencent Weibo, 2 QQ, 3 Renren. Each
					// case fills its own ShareParams, then hands it to shareToPlatform through base_sp
					// and platform.
					switch (type) {
					case 0:
						sina = new SinaWeibo.ShareParams();
						// Pieces are joined with no separators. For example, message "Hi" and url
						// "u" give "@" + share_from + "Hiu".
						sina.text = "@"
								+ getResources().getString(R.string.share_from)
								+ message + url;
						sina.imagePath = "";
						base_sp = sina;
						platform = ShareSDK.getPlatform(ShareContentActivity.this,
								"SinaWeibo");
						Log.i("info", "sina");
						break;
					case 1:
						tencent = new TencentWeibo.ShareParams();
						tencent.text = message + "" + url;
						base_sp = tencent;
						platform = ShareSDK.getPlatform(ShareContentActivity.this,
								"TencentWeibo");
						Log.i("info", "tencent");
						break;
					case 2:
						qq = new QQ.ShareParams();
						qq.title = message;
						qq.titleUrl = url;
						qq.text = "<晨光学苑>";
						base_sp = qq;
						platform = ShareSDK.getPlatform(ShareContentActivity.this,
								"QQ");
						Log.i("info", "QQ");
						break;
					case 3:
						renren = new Renren.ShareParams();
						renren.text = "<晨光学苑>";
						renren.comment = "晨光要闻";
						renren.title = message;
						renren.titleUrl = url;
						base_sp = renren;
						platform = ShareSDK.getPlatform(ShareContentActivity.this,
								"Renren");
						System.out.println("--title--" + message + "--url---"
								+ url);
						Log.i("info", "Renren");
						break;
					}
					// Reads the base_sp and platform fields just set by the switch above.
					shareToPlatform(platform, base_sp);
				} else {
					handler.sendEmptyMessage(10);
				}
			}
		});
	}

	/**
	 * Installs a listener that maps ShareSDK results to handler codes (12 on error, 11 on
	 * completion) before calling share. Cancellation posts nothing, so the dialog stays until
	 * onResume dismisses it.
	 */
	public void shareToPlatform(Platform platform, Platform.ShareParams sp) {
		platform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform plat, int action, Throwable t) {
				handler.sendEmptyMessage(12);
			}

			@Override
			public void onComplete(Platform plat, int action,
					HashMap<String, Object> res) {
				handler.sendEmptyMessage(11);
			}

			@Override
			public void onCancel(Platform plat, int action) {

			}
		});
		platform.share(sp);
	}

	/**
	 * Dismisses a still-showing dialog when the user returns from a platform's share screen
	 * without any handler message, for example after cancelling.
	 */
	@Override
	protected void onResume() {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onResume();
	}

	/**
	 * These activity-level callbacks are empty; outcomes from shareToPlatform go through its
	 * anonymous listener instead.
	 */
	@Override
	public void onCancel(Platform plat, int action) {

	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {

	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
	}

	/**
	 * Code 1 shows msg.obj as a short toast. The method returns false in every case.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			String text = String.valueOf(msg.obj);
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
			break;
		}
		return false;
	}
}
