/*
 * Lists columns, each as a title and a checkbox whose checked state mirrors whether the column's
 * node id has a row in the database column table. Ticking a box inserts that row and clearing it
 * deletes the row. Either change first sets the "haveDB" preference and the Constant.isChanged
 * flag, then resets that column's cached list in Constant.maps. notifyDataSetChanged(List) swaps
 * in a new list and redraws.
 */
package com.garlaria.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garlaria.news.R;
import com.garlaria.news.bean.ColumnItem;
import com.garlaria.news.db.DBUtils;
import com.garlaria.news.db.DatabaseHelper;
import com.garlaria.news.utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class ColumnListAdapter extends BaseAdapter{

	private Context context;
	private List<ColumnItem> lists;
	public ColumnListAdapter(Context context,List<ColumnItem> lists) {
		this.context=context;
		this.lists=lists;		
	}
	
	/**
	 * Keeps the given list reference itself, so later getView calls read from the new list.
	 */
	public void notifyDataSetChanged(List<ColumnItem> lists){
		this.lists=lists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lists.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated for every position, so each checkbox gets its own listener.
		View view=LayoutInflater.from(context).inflate(R.layout.column_list_item, null);
		TextView column_title=(TextView) view.findViewById(R.id.column_title);
		CheckBox column_button=(CheckBox) view.findViewById(R.id.column_button);
		column_title.setText(lists.get(position).getNodename());
		/*首先判断数据库中是否有值；
		 * 其次遍历栏目表，判断是否含有这个栏目；
		 * 不含有就不选中，含有就选中；
		 * */
		List<ColumnItem> columns=DBUtils.selectAllColumn(DatabaseHelper.COLUMN_TABLE, context);
		// An empty column table leaves every box unchecked without a lookup.
		if(columns!=null){
			// A null result counts as "not stored"; any other result ticks the box.
			List<ColumnItem> column=DBUtils.selectColumnById(DatabaseHelper.COLUMN_TABLE, context, lists.get(position).getNodeid());
			if(column==null){
				column_button.setChecked(false);
			}else{
				column_button.setChecked(true);
			}
		}else{
			column_button.setChecked(false);
		}
		// The listener is attached after the initial setChecked, so showing the stored state never
		// writes to the database.
		column_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Constant.spEd.putBoolean("haveDB", true);
				Constant.spEd.commit();
				Constant.isChanged=true;
				if(isChecked){
					// The lookup before insert keeps a second tick from adding a duplicate row for
					// the same node id.
					List<ColumnItem> column=DBUtils.selectColumnById(DatabaseHelper.COLUMN_TABLE, context, lists.get(position).getNodeid());
					if(column==null){
						DBUtils.insert(DatabaseHelper.COLUMN_TABLE, context, lists.get(position).getNodeid(), lists.get(position).getNodename());						
					}
				}else{		
					DBUtils.deleteById(context, lists.get(position).getNodeid());
				}	
				/*此处map中值先置为空，若值为空，则表示重新从数据库读值；*/
				Constant.maps.put(lists.get(position).getNodeid(), new ArrayList<>());
			}
		});
		return view;
	}

}
