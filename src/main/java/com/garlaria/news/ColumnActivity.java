/*
 * Shows a list of subscribable columns under a rotating ad pager. onCreate first fills the list
 * from the local database. If a network is available, a worker thread fetches and parses the
 * column XML and the ad XML, stores them in the columns field and Constant.ads, and posts message
 * codes to the main-thread handler, which refreshes the list, rebuilds the pager and rewrites the
 * database tables. Without a network it shows the stored ads and a toast. Once the pager has
 * pages, a single-thread scheduler advances currentItem every few seconds, and mHandler applies
 * the new page on the UI thread.
 */
package com.garlaria.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlaria.news.adapter.ColumnListAdapter;
import com.garlaria.news.bean.Ad;
import com.garlaria.news.bean.ColumnItem;
import com.garlaria.news.bean.ImageAndUrl;
import com.garlaria.news.db.DBUtils;
import com.garlaria.news.db.DatabaseHelper;
import com.garlaria.news.utils.AsyncImageLoader;
import com.garlaria.news.utils.Constant;
import com.garlaria.news.utils.NetWorkUtil;
import com.garlaria.news.utils.ToastUtils;
import com.garlaria.news.utils.XMLParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@SuppressLint("HandlerLeak")
public class ColumnActivity extends Activity {
 
  
	
	private ListView column_list;
	private ColumnListAdapter adapter;
	/**
	 * Reassigned both by the worker thread (the parse result) and by the handler (a database
	 * read). The adapter gets the newest list only through message 10.
	 */
	List<ColumnItem> columns = null;
	private ImageView top_back;
	private ImageView top_line;
	private TextView top_title;
	private ViewPager mViewPager;
	private ViewPagerAdapter pagerAdapter;
	/**
	 * Created during activity construction, so it runs on the main thread. Every UI and database
	 * step the worker thread asks for arrives here, keyed by msg.what.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			 switch (msg.what) {
			 case 89:
					// 89 is the code handed to getColumnList. It falls back to the stored ads and
					// columns, and the error toast below is shown even when the stored columns
					// load.
					Constant.ads= DBUtils.selectAD(DatabaseHelper.AD_TABLE, ColumnActivity.this);
					// Queued after Constant.ads is reloaded, so the pager rebuild in case 88 sees
					// the stored ads.
					handler.sendEmptyMessage(88);
					if(columns!=null){
						columns.clear();
					}
					// selectAllColumn can yield null. In that case message 10 is skipped and the
					// list keeps whatever it showed.
					columns= DBUtils.selectAllColumn(DatabaseHelper.COLUMNS_TABLE,ColumnActivity.this);
					 if(columns!=null){
						 handler.sendEmptyMessage(10);
					 }
					ToastUtils.getMyToast(ColumnActivity.this, getResources().getString(R.string.error_msg)).show();
			break;
			 
			 case 88://更新viewpager
				 // The pager, and with it the rotation timer, is only built when at least one ad
				 // exists. This keeps the modulo in ViewPagerTask off a zero size.
				 if(Constant.ads!=null&&Constant.ads.size()!=0){
						getDatas();
				 }
				break;
			 case 12: //将广告集合写入数据库
				 List<Ad> storedAds= DBUtils.selectAD(DatabaseHelper.AD_TABLE,ColumnActivity.this);
				 // Both branches insert the same rows. When rows already exist they are deleted
				 // first, so the table ends up mirroring Constant.ads exactly.
				 if(storedAds==null){
					 for(int i=0;i<Constant.ads.size();i++){
						 DBUtils.insertAd(DatabaseHelper.AD_TABLE, ColumnActivity.this, Constant.ads.get(i).getImg(),Constant.ads.get(i).getTarurl());
					 }
				 }else{
					 DBUtils.deleteData(ColumnActivity.this, DatabaseHelper.AD_TABLE);
					 for(int i=0;i<Constant.ads.size();i++){
						 DBUtils.insertAd(DatabaseHelper.AD_TABLE, ColumnActivity.this, Constant.ads.get(i).getImg(),Constant.ads.get(i).getTarurl());
					 }
				 }
				 break;
	
			 case 10:
			 // Hands the latest columns reference to the adapter. A reassignment of the field
			 // alone would not reach it.
			 adapter.notifyDataSetChanged(columns);
			 break;
			 case 11://将栏目集合写入数据库
				 // Same mirror-the-table pattern as case 12, storing each column's node id and
				 // node name.
				 List<ColumnItem> storedColumns= DBUtils.selectAllColumn(DatabaseHelper.COLUMNS_TABLE,ColumnActivity.this);
				 if(storedColumns==null){
					 for(int i=0;i<columns.size();i++){
							DBUtils.insert(DatabaseHelper.COLUMNS_TABLE, ColumnActivity.this, columns.get(i).getNodeid(), columns.get(i).getNodename());
					 }
				 }else{
					 DBUtils.deleteData(ColumnActivity.this, DatabaseHelper.COLUMNS_TABLE);
					 for(int i=0;i<columns.size();i++){
							DBUtils.insert(DatabaseHelper.COLUMNS_TABLE, ColumnActivity.this, columns.get(i).getNodeid(), columns.get(i).getNodename());
					 }
				 }
				 break;
			 case 8://提示网络未连接
				 ToastUtils.getToast(ColumnActivity.this, "没有可用的网络，请检查设置").show();
				 break;
			 }
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws when the window feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cloumn_activity);
		Constant.isChanged=false;
		initView();
		// Placeholder bitmap handed to Constant.initPhoto for every ad page.
		defaultbmp=BitmapFactory.decodeResource(getResources(),R.drawable.aoshi);
		asyncImageLoader=new AsyncImageLoader();
		 mViewPager = (ViewPager) findViewById(R.id.vp_ads);
		 mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					// A swipe also moves currentItem, so the timer carries on from the page the
					// user chose rather than jumping back.
					oldPosition = position;
					currentItem = position;
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
					
				}
			});
		if (columns != null) {
			columns.clear();
		}
		// Stored columns are shown at once so the list is not blank while the fetch runs. A null
		// result becomes an empty list so the adapter never gets null.
		columns = DBUtils.selectAllColumn(DatabaseHelper.COLUMNS_TABLE,ColumnActivity.this);
		 if(columns==null){
			 columns=new ArrayList<ColumnItem>();
		 }
		adapter = new ColumnListAdapter(this, columns);
		column_list.setAdapter(adapter);
		 /**
		  * 判断网络是否可用，若可用，就去获取栏目和广告，如果不可用，则读取本地广告并提示用户检查网络
		  */
		  if (NetWorkUtil.getNetWork(ColumnActivity.this)) {
			  // Network I/O stays off the main thread. Results reach the UI only through handler
			  // messages.
			  new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							XMLParser parser=new XMLParser();
							String columnsXml = parser.getColumnList(handler,89);
							// The fetched XML text is turned back into UTF-8 bytes because the
							// parser reads an InputStream.
							InputStream columnsIn = new ByteArrayInputStream(columnsXml.getBytes("UTF-8")); 
							// Assigned before messages 10 and 11 are posted, so both handler cases
							// read the freshly parsed list.
							columns=parser.parseColumnItem(columnsIn);
							if(columns!=null){
								 handler.sendEmptyMessage(10);
								 handler.sendEmptyMessage(11);
							 }
							String adsXml=XMLParser.getAdList(null, -1);
							InputStream adsIn = new ByteArrayInputStream(adsXml.getBytes("UTF-8")); 
							Constant.ads=parser.parseAd(adsIn);
							 // Posted even when parsing returned null; case 88 checks for null and
							 // empty itself.
							 handler.sendEmptyMessage(88);
							if(Constant.ads!=null){
								 handler.sendEmptyMessage(12);
							 }
						} catch (Exception e) {
							// Any failure in fetching or parsing ends the thread here. Messages
							// already posted still run.
							e.printStackTrace();
						}
					}
				}).start();
		  }else{
			  // Offline path: show the stored ads, then the no-network toast from case 8.
			  Constant.ads =DBUtils.selectAD(DatabaseHelper.AD_TABLE,ColumnActivity.this);
			  handler.sendEmptyMessage(88);
			  handler.sendEmptyMessage(8);
		  }
	}
	private void initView(){
		top_back = (ImageView)findViewById(R.id.top_back);
		top_line = (ImageView)findViewById(R.id.top_line);
		top_title = (TextView)findViewById(R.id.top_title);
		top_back.setVisibility(View.VISIBLE);
		top_line.setVisibility(View.VISIBLE);
		top_title.setText("半月谈栏目订阅");
		column_list = (ListView)findViewById(R.id.column_list);
		setListener();
	}
	private void setListener(){
		top_back.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
	
	}
	/**
	 * Pages come from imageInfosShow. The adapter uses the View-container overloads of
	 * PagerAdapter.
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		
		@Override
		public int getCount() {
			// getDatas refills imageInfosShow before it sets a new adapter, so this count matches
			// the pages built.
			return imageInfosShow.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its inflated layout, as returned by instantiateItem.
			return view.equals(object);
		}
		
		@Override
		public Object instantiateItem(View container, final int position) {
			 final ImageAndUrl item = imageInfosShow.get(position);
			View imageLayout =LayoutInflater.from(ColumnActivity.this).inflate(R.layout.item_pager, null);
			final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image_ad);
		    String imageurl=item.getImageurl();
		    imageView.setTag(imageurl);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				 // Reads the link from Constant.ads by position. This relies on imageInfosShow
				 // having been built from Constant.ads in the same order. A null or empty link
				 // makes the click do nothing.
				 if (Constant.ads.get(position).getTarurl() != null&& !Constant.ads.get(position).getTarurl().equals("")) {
							Uri uri = Uri.parse(Constant.ads.get(position).getTarurl());
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
				 }
				}
			});
			Constant.initPhoto(imageView, imageurl, defaultbmp, ColumnActivity.this,asyncImageLoader);
			((ViewPager) container).addView(imageLayout, 0);
			return imageLayout;
		}
	}
	/**----------------ViewPager下的---*/
	List<ImageAndUrl> imageInfosShow = new ArrayList<ImageAndUrl>();
	/**
	 * volatile because the scheduler thread increments it, the page listener sets it, and mHandler
	 * reads it on the main thread.
	 */
	private volatile int currentItem = 0; 
	private ScheduledExecutorService scheduledExecutorService;
	private int oldPosition = 0;
	AsyncImageLoader asyncImageLoader;
	
	Bitmap defaultbmp;
	private void getDatas() {
			// Clears first so a second rebuild does not duplicate pages. The "item-->i" url is
			// only a positional label; clicks use Constant.ads instead.
			imageInfosShow.clear();
			for(int i=0;i<Constant.ads.size();i++){
				ImageAndUrl im=new ImageAndUrl();
				im.setImageurl(Constant.ads.get(i).getImg());
				im.setUrl("item-->"+i);
				imageInfosShow.add(im);
			}
		// A fresh adapter makes the pager drop old pages and reload from the rebuilt list.
		pagerAdapter = new ViewPagerAdapter();
		mViewPager.setAdapter(pagerAdapter);
		vpChangeTask();
	}
	@Override
	protected void onDestroy() {
		// The ad timer's thread would otherwise outlive the screen and keep turning its pager.
		if (scheduledExecutorService != null)
			scheduledExecutorService.shutdown();
		super.onDestroy();
	}
	/**
	 * 循环广告
	 */
	private void vpChangeTask() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// First advance after 2 s. Each later one starts 3 s after the previous run ends (fixed
		// delay, not fixed rate).
		scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 2, 3, TimeUnit.SECONDS);

	}

	private class ViewPagerTask implements Runnable {

		@Override
		@SuppressLint("HandlerLeak")
		public void run() {
			// Wraps around: with 3 pages, currentItem 2 becomes (2+1)%3 = 0.
			currentItem = (currentItem + 1) % imageInfosShow.size();
			// This runs on the scheduler thread, so the page change is posted to mHandler, which
			// touches the ViewPager only on the UI thread.
			mHandler.obtainMessage().sendToTarget(); // 通过Handler切换图片
		}
	}
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			mViewPager.setCurrentItem(currentItem);
		};
	};
	/**
	 * 将Drawable转换为Bitmap
	 */
	public Bitmap drawToBmp(Drawable d) {
		// Null in gives null out. A Drawable that is not a BitmapDrawable makes the cast throw
		// ClassCastException.
		BitmapDrawable bd = null;
		Bitmap bitmap = null;
		if (d != null) {
			bd = (BitmapDrawable) d;
			bitmap = bd.getBitmap();
		}
		return bitmap;
	}

	/**
	 * 网络判断
	 */
	public static boolean checkConnection(Context mContext) {
		// False for a null context or when there is no active network. Otherwise it reports
		// whether that network is available.
		if (mContext != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null) {
				return networkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 是否Wifi
	 */
	public static boolean isWifi(Context mContext) {
		if (mContext != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			// Wi-Fi is detected by the active network's type name equalling "WIFI". No context or
			// no active network gives false.
			if (activeNetInfo != null && activeNetInfo.getTypeName().equals("WIFI")) {
				return true;
			}
		}
		return false;
	}
}
