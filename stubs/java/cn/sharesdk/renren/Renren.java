// Plain stand-in for ShareSDK's Renren platform (not the real SDK): only what this app calls.
package cn.sharesdk.renren;

import cn.sharesdk.framework.Platform;

public class Renren extends Platform {
	public static class ShareParams extends Platform.ShareParams {
	}

	@Override
	public String getName() {
		return "Renren";
	}
}
