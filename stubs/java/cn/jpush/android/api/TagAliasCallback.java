// Plain stand-in for the JPush push SDK's TagAliasCallback (not the real SDK): only what this app calls.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
