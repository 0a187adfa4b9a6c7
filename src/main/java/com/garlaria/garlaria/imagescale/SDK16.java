package com.garlaria.garlaria.imagescale;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * @ClassName: SDK16.java
 * @Description: API 16 兼容工具类
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
    /**
     * 将当前Runable加入View的动画队列中，实现View的同步动画
     *
     * @param view   控件View
     * @param action 需要执行的任务
     */
    public static void postOnAnimation(View view, Runnable action) {
        // View.postOnAnimation exists only from API 16, so callers must check the SDK level before
        // calling this.
        view.postOnAnimation(action);
    }
}
