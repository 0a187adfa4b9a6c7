// Plain stand-in for ShareSDK's Platform (not the real SDK): only the members this app calls.
// share() posts nothing anywhere: it checks the params on a worker thread, logs them under the tag
// "ShareSDK" and reports the result to the listener.
package cn.sharesdk.framework;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

public abstract class Platform {
	/** 分享的动作码 */
	private static final int ACTION_SHARE = 9;
	private PlatformActionListener listener;
	private boolean ssoDisabled;

	public static class ShareParams {
		public String text;
		public String imagePath;
		public String title;
		public String titleUrl;
		public String comment;
	}

	public abstract String getName();

	/** 平台在 initSDK 与 stopSDK 之间可用 */
	public boolean isValid() {
		// In this stub validity only means ShareSDK still holds this instance; ShareSDK's own
		// isValid reports whether the account is authorized.
		return ShareSDK.holds(this);
	}

	public void SSOSetting(boolean disabled) {
		ssoDisabled = disabled;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public void share(final ShareParams sp) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 没有内容，或链接分享（titleUrl）没有标题时，分享失败
				if (TextUtils.isEmpty(sp.text) && TextUtils.isEmpty(sp.title)
						|| !TextUtils.isEmpty(sp.titleUrl) && TextUtils.isEmpty(sp.title)) {
					if (listener != null) {
						listener.onError(Platform.this, ACTION_SHARE, new IllegalArgumentException("nothing to share"));
					}
					return;
				}
				Log.i("ShareSDK", "share " + getName() + " text=" + sp.text + " title=" + sp.title
						+ " titleUrl=" + sp.titleUrl + " comment=" + sp.comment);
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("text", sp.text);
				res.put("imagePath", sp.imagePath);
				res.put("title", sp.title);
				res.put("titleUrl", sp.titleUrl);
				res.put("comment", sp.comment);
				res.put("sso", !ssoDisabled);
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_SHARE, res);
				}
			}
		}).start();
	}
}
