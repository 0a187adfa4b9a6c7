/*
 * Shows ShareSDK's platforms, except the one named "Wechat", as an icon grid and opens
 * ShareContentActivity for the tapped one. onCreate builds platList before binding the grid, and
 * the adapter and click handler both index it, so grid positions equal list positions. The title
 * and url come from the launching intent.
 */
package com.garlaria.news;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;

import com.garlaria.news.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends Activity {
    private GridView gv;
    private Intent it;
    private List<Platform> platList;
    private Platform[] platformList;
    private ImageView top_back;
    private ImageView top_line;
    private TextView top_title;
    private String url = "http://www.banyuetan.org/chcontent/jrt/2013926/49061.html";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar must be removed before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_activity);
        // initPlatforms reads the platform list from ShareSDK, so the SDK is initialised first.
        ShareSDK.initSDK(this);
        initPlatforms();
        // initPlatforms must run before initView, because the grid adapter reads platList as soon as it
        // is set.
        initView();
    }

    /**
     * Reads the url extra before attaching listeners, because the click handler passes url on.
     */
    private void initView() {
        top_back = (ImageView) findViewById(R.id.top_back);
        top_line = (ImageView) findViewById(R.id.top_line);
        top_title = (TextView) findViewById(R.id.top_title);
        top_back.setVisibility(View.VISIBLE);
        top_line.setVisibility(View.VISIBLE);
        top_title.setText("分享");
        gv = (GridView) findViewById(R.id.gv);
        gv.setAdapter(new MyGridAdapter());
        it = getIntent();
        // Overwrites the field's initial value; without a "url" extra, getStringExtra returns null
        // and url becomes null.
        url = it.getStringExtra("url");
        setListener();
    }

    private void setListener() {
        top_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // Only position 3 is checked: if it holds the platform named "QQ" and isValid() is
                // false, a toast is shown instead; every other tap opens the share screen.
                if (pos != 3 || !"QQ".equals(platList.get(pos).getName()) || platList.get(pos).isValid()) {
                    Intent it = new Intent(ShareActivity.this, ShareContentActivity.class);
                    it.putExtra("palm_title", getName(platList.get(pos)));
                    // The qualified ShareActivity.this.it is needed because the local Intent named
                    // it shadows the field.
                    it.putExtra("share_content", ShareActivity.this.it.getStringExtra("title"));
                    it.putExtra("content_url", url);
                    // type is the index in the filtered platList, not in ShareSDK's full platform
                    // array.
                    it.putExtra("type", pos);
                    startActivity(it);
                    return;
                }
                Message msg = new Message();
                msg.what = 1;
                msg.obj = getResources().getString(R.string.qq_client_inavailable);
                // The message text travels in obj and is shown by the callback when what is 1.
                UIHandler.sendMessage(msg, new Handler.Callback() {
                    public boolean handleMessage(Message msg) {
                        switch (msg.what) {
                            case 1:
                                ToastUtils.getMyToast(ShareActivity.this, msg.obj.toString()).show();
                                break;
                        }
                        return false;
                    }
                });
            }
        });
    }

    /**
     * SSOSetting(true) runs on every platform, the skipped "Wechat" one included; the kept
     * platforms stay in ShareSDK's order.
     */
    public void initPlatforms() {
        platformList = ShareSDK.getPlatformList(this);
        platList = new ArrayList<Platform>();
        for (int i = 0; i < platformList.length; i++) {
            platformList[i].SSOSetting(true);
            if (!"Wechat".equals(platformList[i].getName())) {
                platList.add(platformList[i]);
            }
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Pairs with initSDK in onCreate.
        ShareSDK.stopSDK(this);
    }

    /**
     * Resolves a drawable named "logo_" plus the platform name through ShareSDK's lookup against
     * this app's R.drawable; a null platform or name gives a null bitmap, leaving the cell blank.
     */
    private Bitmap getIcon(Platform plat) {
        if (plat == null) {
            return null;
        }
        String name = plat.getName();
        if (name != null) {
            return BitmapFactory.decodeResource(getResources(), cn.sharesdk.framework.utils.R.getResId(R.drawable.class, "logo_" + name));
        }
        return null;
    }

    /**
     * Uses the platform name as a string resource key; a null platform or name gives an empty
     * string.
     */
    private String getName(Platform plat) {
        if (plat != null && plat.getName() != null) {
            return getString(cn.sharesdk.framework.utils.R.getStringRes(this, plat.getName()));
        }
        return "";
    }

    class MyGridAdapter extends BaseAdapter {
        public int getCount() {
            return platList.size();
        }

        public Object getItem(int pos) {
            return platList.get(pos);
        }

        public long getItemId(int pos) {
            return pos;
        }

        /**
         * Recycled cells are reused and only their icon is replaced; new cells are inflated
         * without a parent.
         */
        public View getView(int pos, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(ShareActivity.this).inflate(R.layout.share_item, null);
            }
            ((ImageView) view.findViewById(R.id.palm_icon)).setImageBitmap(getIcon(platList.get(pos)));
            return view;
        }
    }
}
