/*
 * A centered loading dialog with a frame animation and a message line. It is built only through
 * createDialog, and the animation starts once its window gains focus.
 */
package com.garlaria.news.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.garlaria.news.R;
import com.garlaria.news.utils.Constant;

/**
 * 加载中对话框：帧动画加提示文字
 */
public class LoadingDialog extends Dialog {

	private LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The constructor is private, so this is the only way to build the dialog. It sets the layout
	 * here, which setMessage relies on to find its text view.
	 */
	public static LoadingDialog createDialog(Context context) {
		LoadingDialog dialog = new LoadingDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.my_progress_dialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	/** 窗口获得焦点后才能启动帧动画 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus)
			Constant.startLoadAnim(getWindow().getDecorView());
	}

	public void setMessage(String msg) {
		TextView tv = (TextView) findViewById(R.id.id_tv_loadingmsg);
		if (tv != null)
			tv.setText(msg);
	}
}
