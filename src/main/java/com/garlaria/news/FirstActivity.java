/*
 * Splash screen that prepares shared state and then routes to the guide or the main screen.
 * onCreate sets up the helpers in Constant and the push service with a per-device alias. It also
 * makes sure the database exists and holds the seed column -1, and reads the launch flag. A worker
 * thread registers the device when online, waits 2 s and posts message 20. The handler then starts
 * the Intent built by toActivity and finishes this screen.
 */
package com.garlaria.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.garlaria.news.bean.ColumnItem;
import com.garlaria.news.db.DBUtils;
import com.garlaria.news.db.DatabaseHelper;
import com.garlaria.news.utils.Constant;
import com.garlaria.news.utils.HandlerUtils;
import com.garlaria.news.utils.NetWorkUtil;
import com.garlaria.news.utils.XMLParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressLint("HandlerLeak")
public class FirstActivity extends Activity implements TagAliasCallback{
	
	String baseUrl="";
	/**
	 * Saved launch flag; null means the app has never passed this screen before.
	 */
	String data;
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Message 21 just re-posts 20, taking the same route.
			case 21:
				handler.sendEmptyMessage(20);
				break;
			case 20://跳转页面
				// Back during the splash has already finished it: then no screen opens.
				if (isFinishing())
					break;
				FirstActivity.this.startActivity(toActivity());
				FirstActivity.this.finish();
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.first_activity);
		Constant.handlerUtils= new HandlerUtils();
		JPushInterface.setDebugMode(true); 	
		JPushInterface.init(this);
		// The alias is the app-name string plus the device id with hyphens removed. It is stored
		// in the static token field for use elsewhere.
		token=getResources().getString(R.string.appsss_name)+NetWorkUtil.getDeviceId(this).replaceAll("-", "");  
		JPushInterface.setAlias(this, token, this);  
		// Opening and then closing a database makes the helper create or upgrade the schema before
		// any DBUtils query runs.
		DatabaseHelper dbHelper = new DatabaseHelper(FirstActivity.this);             
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.close();
		 // The -1 column is inserted only when it is missing, so repeated launches do not
		 // duplicate it.
		 List<ColumnItem> columnItem=DBUtils.selectColumnById(DatabaseHelper.COLUMN_TABLE, FirstActivity.this,-1);
		if(columnItem==null||columnItem.size()==0){
			DBUtils.insert(DatabaseHelper.COLUMN_TABLE, FirstActivity.this, -1,
					getResources().getString(R.string.first_channle_name));
		}
		// Constant.sp and spEd must be set before getLaunch and toActivity use them.
		Constant.sp=getSharedPreferences(Constant.Share_name,Context.MODE_PRIVATE);
		Constant.spEd=Constant.sp.edit();
		getLaunch("lauch");
		baseUrl="http://203.0.113.10:808/api/default.ashx/AddDevice?userid=&username=&token="+token+"&client="+0+"&appname="+getResources().getString(R.string.app_android_name)+"&cversion="
		+Constant.getVersionName(this);
		Log.i("info", baseUrl);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The registration response is ignored. The 2 s sleep runs whether or not a
					// network exists, so the splash always shows for at least that long.
					if (NetWorkUtil.getNetWork(FirstActivity.this)) {
						XMLParser parser = new XMLParser();
						parser.getXmlFromUrl(baseUrl, null, -1);
					}
					Thread.sleep(2000);
					handler.sendEmptyMessage(20);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		Constant.posterAds=new ArrayList<>();
	}
	public void getLaunch(String name){
		data=Constant.sp.getString(name, null);
	}
	/**
	 * 首次启动进入引导页，否则进入首页
	 */
	public Intent toActivity() {
		Intent intent=new Intent();
		List<ColumnItem> columns = DBUtils.selectAllColumn(DatabaseHelper.COLUMN_TABLE,FirstActivity.this);
		// Exactly one row, as right after the -1 seed, gives haveDB false; any other count gives
		// true.
		if (columns.size()!=1) {
			intent.putExtra("haveDB", true);
		} else {
			intent.putExtra("haveDB", false);
		}
		if (data==null) {
			// Commits the flag synchronously, so the next launch finds it and goes straight to
			// MainActivity.
			Constant.spEd.putString("lauch", "first");
			Constant.spEd.commit();
			intent.setClass(FirstActivity.this, GuideActivity.class);
		}else{
			intent.setClass(FirstActivity.this, MainActivity.class);
		}
		return intent;
	}

	@Override
	public void gotResult(int code, String alias, Set<String> tags) {
		
	}
	public static String token;
	
}
