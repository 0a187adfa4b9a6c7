// Plain stand-in for ShareSDK's resource helper R (not the real SDK): only what this app calls.
// Resources are looked up by the lower-cased name.
package cn.sharesdk.framework.utils;

import android.content.Context;

public class R {
	/** cls 中名为 name (小写) 的 int 字段，没有则 0 */
	public static int getResId(Class<?> cls, String name) {
		try {
			return cls.getField(name.toLowerCase()).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	public static int getStringRes(Context context, String name) {
		return context.getResources().getIdentifier(name.toLowerCase(), "string", context.getPackageName());
	}
}
