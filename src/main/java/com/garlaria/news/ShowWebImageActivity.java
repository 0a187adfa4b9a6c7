/*
 * Shows one web image, downloaded from the URL in the "image" extra, with zoom handled by
 * PhotoViewAttacher. onCreate checks the network and starts a background thread that calls
 * getBitmapNet, which stores the result in the shared bm field. The thread then posts 112 for
 * success or 113 for failure, and no network gives 114 at once. The handler runs on the main
 * thread and shows either bm or the bundled default image. The back button and the back key both
 * finish the screen.
 */
package com.garlaria.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.garlaria.garlaria.imagescale.PhotoViewAttacher;
import com.garlaria.news.utils.NetWorkUtil;
import com.garlaria.news.utils.ToastUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 显示web图片activity
 * 
 * 
 */
@SuppressLint("HandlerLeak")
public class ShowWebImageActivity extends Activity{
		private ImageView back, top_line;
		/**
		 * defaultBmp is shown on failure or when there is no network. bm is written by the
		 * download thread and read by the handler when it gets 112.
		 */
		Bitmap defaultBmp, bm;
		private ImageView mImageView;
		private PhotoViewAttacher mAttacher;
		String imagePath;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.show_webimage);
			mImageView = (ImageView) findViewById(R.id.iv_photo);

			// 获取默认图片
			BitmapDrawable bd = (BitmapDrawable) this.getResources().getDrawable(R.drawable.default_img);
			defaultBmp = bd.getBitmap();
			imagePath = getIntent().getStringExtra("image");
			// The download thread starts only when a network is available; otherwise 114 is posted
			// straight away.
			if (NetWorkUtil.getNetWork(ShowWebImageActivity.this)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							bm = getBitmapNet(imagePath);
							// A null bitmap, from a failed decode or a caught error, is reported
							// as 113.
							if (bm != null) {
								handler.sendEmptyMessage(112);
							}else{
								handler.sendEmptyMessage(113);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}).start();
			} else {
				handler.sendEmptyMessage(114);
			}
			back = (ImageView) findViewById(R.id.top_back);
			top_line = (ImageView) findViewById(R.id.top_line);
			back.setVisibility(View.VISIBLE);
			top_line.setVisibility(View.VISIBLE);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		
		
		/**
		 * 网络读取图片数据
		 * 
		 * @param path
		 *            图片url路径
		 * @return Bitmap对象
		 * @throws IOException
		 */
		protected Bitmap getBitmapNet(String path) throws IOException {
			// Decodes at full size (inSampleSize 1, full decode rather than bounds only) with
			// 8-second connect and read timeouts. On OutOfMemoryError or any other exception it
			// posts 113 itself and returns bm as it stands.
			try {
				URL url = new URL(path);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				options.inSampleSize = 1;
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(8 * 1000);// 8秒
				conn.setReadTimeout(8 * 1000);// 8秒
				conn.setDoInput(true);
				conn.connect();
				bm = BitmapFactory.decodeStream(conn.getInputStream(), null, options);
				conn.disconnect();
			} catch (OutOfMemoryError e) {
				System.out.println("内存溢出...");
				handler.sendEmptyMessage(113);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(113);
			}
			return bm;
		}
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 114:
					ToastUtils.getToast(ShowWebImageActivity.this,
							"没有可用的网络，请检查设置").show();
					mImageView.setImageBitmap(defaultBmp);
					break;
				case 113:
					ToastUtils.getToast(ShowWebImageActivity.this, "数据异常，网络超时!").show();
					mImageView.setImageBitmap(defaultBmp);
					break;
				case 112:
					// The attacher is created only after a successful download, so zoom applies to
					// the loaded image and not to the default.
					mAttacher = new PhotoViewAttacher(mImageView);
					mAttacher.setOnMatrixChangeListener(new MatrixChangeListener());
			        mAttacher.setOnPhotoTapListener(new PhotoTapListener());
					mImageView.setImageBitmap(bm);
				    break;
				}
			}

		};

		@Override
		public void onDestroy() {
			super.onDestroy();
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back finishes the screen and consumes the event; any other key returns false and is
			// left unhandled here.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
			return false;
		}

		/**
		 * Tap and matrix-change callbacks are registered but do nothing.
		 */
		private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
			@Override
			public void onPhotoTap(View view, float x, float y) {
			}
		}

		private class MatrixChangeListener implements PhotoViewAttacher.OnMatrixChangedListener {
			@Override
			public void onMatrixChanged(RectF rect) {
			}
		}
	}
