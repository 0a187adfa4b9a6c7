/*
 * Builds the home screen's channel tabs and pages from the subscribed-column table: each row
 * becomes a RadioButton whose id is its index and a MainUIFragment for its node id. Checking a tab
 * moves the pager and turning a page checks its tab, so the two stay in step. It also stores the
 * default display in Constant and rebuilds everything on resume when Constant.isChanged is set.
 */
package com.garlaria.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garlaria.news.bean.ColumnItem;
import com.garlaria.news.db.DBUtils;
import com.garlaria.news.db.DatabaseHelper;
import com.garlaria.news.fragment.MainUIFragment;
import com.garlaria.news.utils.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：栏目表的每一行一个标签和一页 MainUIFragment
 */
public class MainActivity extends FragmentActivity {
	private RadioGroup rg_nav_content;
	private ViewPager mViewPager;
	/**
	 * initColumns never leaves this null, and the adapter reads it live, so it is replaced only
	 * together with a new adapter.
	 */
	private List<ColumnItem> columns = new ArrayList<ColumnItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		Constant.display = getWindowManager().getDefaultDisplay();
		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		// 标签的 id 即页码：点标签翻页，翻页选中标签
		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A cleared group reports -1, which is skipped so the pager is never sent to an
				// invalid page.
				if (checkedId >= 0)
					mViewPager.setCurrentItem(checkedId);
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			// Checking the tab fires onCheckedChanged, which asks for the page that is already
			// current.
			@Override
			public void onPageSelected(int position) {
				((RadioButton) rg_nav_content.getChildAt(position)).setChecked(true);
			}
		});
		findViewById(R.id.add_channel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, ColumnActivity.class));
			}
		});
		initColumns();
	}

	/**
	 * 按栏目表重建标签和页面
	 */
	private void initColumns() {
		List<ColumnItem> rows = DBUtils.selectAllColumn(DatabaseHelper.COLUMN_TABLE, this);
		// selectAllColumn returns null for an empty table, so null becomes an empty list that
		// later size() and get() calls can use.
		columns = rows == null ? new ArrayList<ColumnItem>() : rows;
		rg_nav_content.removeAllViews();
		for (int i = 0; i < columns.size(); i++) {
			RadioButton tab = new RadioButton(this);
			// The index doubles as the view id, which the checked-change listener uses as the page
			// number.
			tab.setId(i);
			tab.setText(columns.get(i).getNodename());
			tab.setPadding(20, 10, 20, 10);
			rg_nav_content.addView(tab);
		}
		// A fresh adapter on each rebuild makes the pager drop the pages of the old column list.
		mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return MainUIFragment.newInstance(columns.get(position).getNodeid());
			}

			@Override
			public int getCount() {
				return columns.size();
			}
		});
		// Checking the first tab shows page 0 through the listener; it is skipped with no columns
		// because there is no child to check.
		if (!columns.isEmpty())
			((RadioButton) rg_nav_content.getChildAt(0)).setChecked(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从栏目订阅页回来时，标签随订阅变化
		if (Constant.isChanged) {
			// The flag is cleared before rebuilding, so each change triggers one rebuild.
			Constant.isChanged = false;
			initColumns();
		}
	}
}
