// Plain stand-in for ShareSDK's TencentWeibo platform (not the real SDK): only what this app calls.
package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

public class TencentWeibo extends Platform {
	public static class ShareParams extends Platform.ShareParams {
	}

	@Override
	public String getName() {
		return "TencentWeibo";
	}
}
