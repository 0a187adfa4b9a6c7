// Plain stand-in for ShareSDK's QQ platform (not the real SDK): only what this app calls.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
	public static class ShareParams extends Platform.ShareParams {
	}

	@Override
	public String getName() {
		return "QQ";
	}
}
