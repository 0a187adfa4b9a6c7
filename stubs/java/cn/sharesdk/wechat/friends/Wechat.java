// Plain stand-in for ShareSDK's Wechat platform (not the real SDK): only what this app calls.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
	public static class ShareParams extends Platform.ShareParams {
	}

	@Override
	public String getName() {
		return "Wechat";
	}
}
