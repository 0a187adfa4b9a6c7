// Plain stand-in for ShareSDK's ShareSDK entry class (not the real SDK): only the members this app
// calls. It knows five platforms, in this order: SinaWeibo, TencentWeibo, QQ, Wechat, Renren.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
	private static Platform[] platforms;

	public static synchronized void initSDK(Context context) {
		if (platforms == null) {
			// The list is fixed here; ShareSDK builds it from the platforms the app configures.
			platforms = new Platform[] { new SinaWeibo(), new TencentWeibo(), new QQ(), new Wechat(), new Renren() };
		}
	}

	public static synchronized void stopSDK(Context context) {
		platforms = null;
	}

	public static synchronized Platform[] getPlatformList(Context context) {
		initSDK(context);
		return platforms.clone();
	}

	public static synchronized Platform getPlatform(Context context, String name) {
		initSDK(context);
		for (Platform p : platforms) {
			if (p.getName().equals(name)) {
				return p;
			}
		}
		return null;
	}

	static synchronized boolean holds(Platform p) {
		if (platforms != null) {
			for (Platform q : platforms) {
				if (q == p) {
					return true;
				}
			}
		}
		return false;
	}
}
