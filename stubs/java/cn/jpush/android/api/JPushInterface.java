// Plain stand-in for the JPush push SDK's JPushInterface (not the real SDK): only the members this
// app calls. It logs under the tag "JPush" and accepts every alias.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class JPushInterface {
	private static final String TAG = "JPush";

	public static void setDebugMode(boolean debug) {
		Log.i(TAG, "setDebugMode " + debug);
	}

	public static void init(Context context) {
		Log.i(TAG, "init " + context.getPackageName());
	}

	/** 结果 (0 = 成功) 在主线程回调 */
	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		Log.i(TAG, "setAlias " + alias);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Always reports code 0 here; JPush reports the server's result, which can be an
				// error code.
				callback.gotResult(0, alias, null);
			}
		});
	}
}
