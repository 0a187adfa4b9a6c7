// Plain stand-in for ShareSDK's SinaWeibo platform (not the real SDK): only what this app calls.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
	public static class ShareParams extends Platform.ShareParams {
	}

	@Override
	public String getName() {
		return "SinaWeibo";
	}
}
