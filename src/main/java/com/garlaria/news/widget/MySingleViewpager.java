/*
 * A ViewPager that asks its parent to stop intercepting touches once a drag has moved more
 * sideways than vertically from where the finger went down. This keeps an enclosing scrolling list
 * from taking over a horizontal swipe.
 */
package com.garlaria.news.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 嵌在列表里的 ViewPager：横向滑动时让父控件不拦截触摸，列表不会抢走左右滑动
 */
public class MySingleViewpager extends ViewPager {
	private float downX, downY;

	public MySingleViewpager(Context context) {
		super(context);
	}

	public MySingleViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		// Stores the start of the gesture, since each move compares its total distance from here.
		// For example, 30 px across and 10 px down counts as sideways.
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 横向为主的滑动交给自己处理，手指抬起时父控件自动恢复拦截
			if (getParent() != null && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY))
				getParent().requestDisallowInterceptTouchEvent(true);
			break;
		}
		// Every event still reaches the pager itself, whichever branch ran.
		return super.dispatchTouchEvent(ev);
	}
}
