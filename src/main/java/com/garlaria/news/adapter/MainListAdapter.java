/*
 * Feeds a list whose row 0 is a header and whose later rows show a TableItem's title, text and
 * image. The header is an auto-advancing poster pager with a caption and dot indicators.
 * getView(0) calls getFirstView, which builds the pager and its ViewPagerAdapter, then calls
 * setAdtxt to set the caption and listener, and setAdtxt calls initDots. One scheduled executor
 * advances currentItem and posts to mHandler, which moves the pager. Page changes update the
 * caption, the dots and currentItem, so the timer continues from the page shown. notifyDataChanged
 * pushes a new poster list into the existing pager adapter.
 */
package com.garlaria.news.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlaria.news.R;
import com.garlaria.news.bean.PosterAd;
import com.garlaria.news.bean.TableItem;
import com.garlaria.news.utils.AsyncImageLoader;
import com.garlaria.news.utils.Constant;
import com.garlaria.news.widget.MySingleViewpager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@SuppressLint("HandlerLeak")
public class MainListAdapter extends BaseAdapter{

	private List<TableItem> lists; //表格项目数据
	private Context context;
	private List<PosterAd> posterAds; //滚动广告数据

	private final int TYPE_COUNT=2, //类型数目
			FIRST_TYPE=0,  //第一种类型
			OTHERS_TYPE=1; //后面的类型

	private int currentType;		//当前类型
	/**
	 * Holds the most recently inflated header layout; initDots looks up the dot container in it,
	 * so getFirstView must run before it.
	 */
	View firstItemView=null;		//第一部分类型
	AsyncImageLoader asyncImageLoader;
	
	/**
	 * Decoded once in the constructor and shared as the placeholder by the pager adapter and by
	 * row images.
	 */
	Bitmap defaultBmp;
	TextView adTxt;
	
	@Override
	public int getCount() {
		// The header takes position 0, so there is one row more than table items.
		return lists.size() + 1;
	}
	public MainListAdapter(Context context, List<TableItem> lists, List<PosterAd> posterAds) {
		this.context=context;
		this.lists=lists;
		// The field starts as Constant.posterAds; the posterAds argument is not read.
		this.posterAds=Constant.posterAds;
		asyncImageLoader=new AsyncImageLoader();
		BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.drawable.default_img);
		defaultBmp=bd.getBitmap();
	}
	/**
	 * Replaces the list without redrawing; the caller must call notifyDataSetChanged.
	 */
	public void setLists(List<TableItem> lists) {
		this.lists=lists;
	}
	                      
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {		
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// With two view types the list only hands back a recycled view of the same type, so header
		// and item rows never swap layouts.
		if(position==0)
			return FIRST_TYPE;
		return OTHERS_TYPE;
	}
	private ViewPagerAdapter adapter;
	public void notifyDataChanged(List<PosterAd> posterAds){
		this.posterAds=posterAds;
		this.notifyDataSetChanged();
		// Before the first header is built there is no pager adapter, and the later header build
		// reads the new posterAds field.
		if(adapter!=null){
			adapter.setNotify(posterAds);
			setAdtxt(posterAds);
		}
	}
	public View getFirstView(){
		firstItemView=LayoutInflater.from(context).inflate(R.layout.main_vps, null);
		FrameLayout container=new FrameLayout(context);
		container.setBackgroundResource(R.drawable.default_img);
		asyncImageLoader=new AsyncImageLoader();
		mViewPager = new MySingleViewpager(context);
		FrameLayout.LayoutParams pm= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,	FrameLayout.LayoutParams.WRAP_CONTENT);
		pm.gravity=Gravity.BOTTOM;
		container.addView(mViewPager);
		container.addView(firstItemView, pm);
		
		// The pager is one fifth of the display height, e.g. 1920 px gives 384 px.
		mViewPager.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Constant.display.getHeight()/5));
		adTxt=(TextView) firstItemView.findViewById(R.id.ad_txt);
		adapter = new ViewPagerAdapter(context, Constant.posterAds, defaultBmp, asyncImageLoader);
		adapter.setNotify(posterAds);
		mViewPager.setAdapter(adapter);
		// The header is rebuilt on every getView(0), but one timer serves the adapter.
		if(scheduledExecutorService==null)
			vpChangeTask();
		adapter.notifyDataSetChanged();
		
		if(posterAds.size()!=0){
			// Captions are cut to 15 characters: a 20-character text shows its first 15, and
			// shorter text shows whole.
			if(posterAds.get(0).getPosterText()!=null && posterAds.get(0).getPosterText().length()>=15){
				adTxt.setText(posterAds.get(0).getPosterText().subSequence(0, 15));
			}else{
				adTxt.setText(posterAds.get(0).getPosterText());
			}
		}
		
		setAdtxt(posterAds);
		return container;
	}
	/**
	 * initDots runs even for an empty list, so the old dots are cleared.
	 */
	public void setAdtxt(List<PosterAd> posterAds){
		if(posterAds.size()!=0){
			if(posterAds.get(0).getPosterText()!=null && posterAds.get(0).getPosterText().length()>=15){
				adTxt.setText(posterAds.get(0).getPosterText().subSequence(0, 15));
			}else{
				adTxt.setText(posterAds.get(0).getPosterText());
			}
			// The listener is replaced on each call, so it reads the latest posterAds list.
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {			
					if(posterAds.size()!=0){
						if(posterAds.get(position).getPosterText()!=null){
							if(posterAds.get(position).getPosterText().length()>=15){
								adTxt.setText(posterAds.get(position).getPosterText().subSequence(0, 15));
							}else{
								adTxt.setText(posterAds.get(position).getPosterText());
							}
						}
						drawPoint(position);
						// drawPoint starts at index 1, so dot 0 is switched here.
						if(position!=0){
							imageViews.get(0).setBackgroundResource(R.drawable.dxt_point_nomral);
						}else{
							imageViews.get(0).setBackgroundResource(R.drawable.dxt_point_selected);
						}
						// Syncing currentItem makes the next timed step start from the page the
						// user swiped to.
						oldPosition = position;
						currentItem = position;
					}
				}
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					
				}
				@Override
				public void onPageScrollStateChanged(int state) {
	
				}
			});
		}
		initDots();
	}
	private MySingleViewpager mViewPager;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		currentType=getItemViewType(position);
		if(currentType==FIRST_TYPE){
			//第一项处理
			convertView=getFirstView();
		}else{
			//后面的项目处理
			View othersItemView=LayoutInflater.from(context).inflate(R.layout.list_item, null);
			// The freshly inflated layout is used only when no recycled view is passed.
			if(convertView==null)
				convertView=othersItemView;
			TextView name=(TextView) convertView.findViewById(R.id.item_title);
			TextView content=(TextView) convertView.findViewById(R.id.item_content);
			ImageView img=(ImageView) convertView.findViewById(R.id.item_img);
			
			// Row n shows table item n-1, e.g. row 3 shows lists.get(2).
			name.setText(lists.get(position-1).getTableTitle());
			content.setText(lists.get(position-1).getTableText());
			/**
			 * 当为默认图片时，直接传name如default;
			 * 不是默认图片时，传递完整路径;
			 */
			if(lists.get(position-1).getTablePic().equals("http://js.edu.banyuetan.org")){
				// This changes the stored item itself, so later redraws pass "default" straight
				// away.
				lists.get(position-1).setTablePic("default");
			}
			Constant.initPhoto(img, lists.get(position-1).getTablePic(), defaultBmp, context, asyncImageLoader);
		}
		return convertView;
	}

	/**
	 * volatile because the executor thread writes it and the handler reads it.
	 */
	private volatile int currentItem;  //当前页面
	private int oldPosition=0;   //底部小圆点图片的位置 
	  /**
     * 按广告数量初始化底部的小圆点
     */
    private void initDots()
    {
        // Emptying both the container and imageViews keeps repeated header builds from stacking
        // extra dots.
        LinearLayout ll_vp_point = (LinearLayout) firstItemView.findViewById(R.id.ll_vp_point);
        ll_vp_point.removeAllViews();
        imageViews.clear();
        for (int i = 0; i < posterAds.size(); i++)  {
        	
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(3, 3));
            imageView.setBackgroundResource(R.drawable.dxt_point_nomral);//背景为未选中时
            // These 10x10 parameters with 5 px side margins are the ones applied by addView.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( new ViewGroup.LayoutParams(10, 10));
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            ll_vp_point.addView(imageView, layoutParams);
            if (i == 0)  {
                //默认选中第一张   
            	imageView.setBackgroundResource(R.drawable.dxt_point_selected);
            }
            imageViews.add(imageView);
        }
    }
    //用于图片的小圆点  
    List<ImageView> imageViews=new ArrayList<ImageView>(); 
    /**
     * 设置小圆点
     */
	public void drawPoint(int index) {
		// The loop starts at 1; dot 0 is set by the page listener.
		for (int i = 1; i < imageViews.size(); i++) {
			if (index == i) {
				imageViews.get(i)
						.setBackgroundResource(R.drawable.dxt_point_selected);
			} else {
				imageViews.get(i)
						.setBackgroundResource(R.drawable.dxt_point_nomral);
			}
		}
	}
	/**
	 * The handler is bound to the thread that creates the adapter, so setCurrentItem runs there
	 * rather than on the executor thread.
	 */
	private Handler mHandler=new Handler(){
	
		@Override
		public void handleMessage(Message msg) {		
			mViewPager.setCurrentItem(currentItem,true);
		}
	};
	
	
	//设置viewpager的自动播放
    private ScheduledExecutorService scheduledExecutorService; 
	private void vpChangeTask(){

	    // The first step comes after 2 seconds, then 3 seconds after each run ends.
	    scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();  
	   //此处设置3秒循环跳转
	    scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 2, 3, TimeUnit.SECONDS);

	}
	private class ViewPagerTask implements Runnable{

		@Override
		public void run() {
			//  此处真正设置vpager界面的切换效果;  
			currentItem=(currentItem+1)%posterAds.size();
			mHandler.obtainMessage().sendToTarget();
		}
	}

}
