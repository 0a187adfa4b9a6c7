/*
 * Shows a pull-to-refresh news list that fetches pages of XML from a remote API on a background
 * thread and caches them in a local database. loadData parses one page off the main thread and
 * posts the batch to the handler, and the message code decides how it is merged: 4 replaces the
 * list on first load, 1001 appends or replaces on load-more and refresh, and 5 falls back to the
 * database when there is no network. The handler refills newsItems and the shared
 * Constant.posterAds in place, then either rebuilds the adapter or notifies it, and writes the
 * results to the database.
 */
package com.garlaria.news.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.garlaria.news.NewsContentActivity;
import com.garlaria.news.R;
import com.garlaria.news.adapter.MainListAdapter;
import com.garlaria.news.bean.PosterAd;
import com.garlaria.news.bean.TableItem;
import com.garlaria.news.db.DBUtils;
import com.garlaria.news.db.DatabaseHelper;
import com.garlaria.news.utils.Constant;
import com.garlaria.news.utils.DateFormatUtil;
import com.garlaria.news.utils.NetWorkUtil;
import com.garlaria.news.utils.ToastUtils;
import com.garlaria.news.utils.XMLParser;
import com.garlaria.news.widget.LoadingDialog;
import com.garlaria.news.widget.XListView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MainUIFragment extends Fragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
	/**
	 * Load types, sent to the handler as the message's arg1: LOAD is the first fetch, REFRESH asks
	 * for the first page again, and LOAD_MORE asks for the next page.
	 */
	private int LOAD = 0;
	private int REFRESH = 1;
	private int LOAD_MORE = 2;
	/**
	 * Type of the most recent loadData call; the no-network and error cases read it later to pick
	 * which toast to show.
	 */
	private int LoadType = 0;
	private MainListAdapter mAdapter;
	private XListView xlistview;
	private RelativeLayout wait_load_dlg;
	/**
	 * Items shown in the list; the handler refills it in place, except the no-network case, which
	 * may swap in the database copy.
	 */
	private List<TableItem> newsItems = new ArrayList<TableItem>();
	List<TableItem> newsBatch = new ArrayList<TableItem>();
	private String xml = "";
	/**
	 * Ads from the last LOAD or REFRESH; LOAD_MORE skips the ad request, so the handler restores
	 * these same ads after each page.
	 */
	private List<PosterAd> posterAds = new ArrayList<PosterAd>();
	/**
	 * Last page parsed by any load thread; insertNewsToDB writes exactly this page to the
	 * database.
	 */
	private List<TableItem> newsPage = null;
	private LoadingDialog loadingDialog;
	/**
	 * pageIndex is only read in this class, so it stays 0. xPage is the server page last
	 * requested, one above the page argument: the first load passes 0 and requests page 1.
	 */
	private int pageIndex = 0,   //从页面0开始，用于缓存
			xPage;
	public static int lastPage = 0;
	boolean isLast = false;
	Display display;
	/**
	 * -1 when the fragment has no arguments; only then does the no-network case fall back to
	 * cached news from the database.
	 */
	private int columnId;

	/**
	 * An index of -1 gives the fragment no arguments, which onCreate reads back as a columnId of
	 * -1.
	 */
	public static MainUIFragment newInstance(int index) {
		MainUIFragment fragment = new MainUIFragment();
		Bundle bundle = index ==-1? null: new Bundle();
		if(index != -1)
			bundle.putInt("index", index);
		fragment.setArguments(bundle);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		columnId = bundle != null ? bundle.getInt("index") : -1;

		// Seeds the shared ad list from the database so cached posters exist before the network
		// answers; a null result becomes an empty list so later clear and addAll calls have a list
		// to work on.
		if (getActivity() != null)
			Constant.posterAds = DBUtils.selectAllPoster(DatabaseHelper.POSTER_TABLE,
					getActivity());
		if (Constant.posterAds == null) {
			Constant.posterAds = new ArrayList<PosterAd>();
		}
	}


	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.first_fragment, container,
				false);
		wait_load_dlg = (RelativeLayout) rootView.findViewById(R.id.wait_load_dlg);
		Constant.startLoadAnim(wait_load_dlg);
		if (getActivity() != null) {
			loadData(pageIndex, 4, LOAD);
			initView(rootView);
		}
		return rootView;
	}

	public void initView(View view) {
		xlistview = (XListView) view.findViewById(R.id.xlistview);
		xlistview.setPullLoadEnable(true);
		xlistview.setPullRefreshEnable(true);
		xlistview.setXListViewListener(this);
		xlistview.setOnItemClickListener(this);
		mAdapter = new MainListAdapter(getActivity(), newsItems,
				Constant.posterAds);
		xlistview.setAdapter(mAdapter);
		// The list stays hidden behind the loading view until the handler has items; items already
		// present, as when the view is recreated, show at once.
		if (newsItems.isEmpty()) {
			xlistview.setVisibility(View.GONE);
		}
		if (newsItems.size() != 0) {
			wait_load_dlg.setVisibility(View.GONE);
			xlistview.setVisibility(View.VISIBLE);
		}
		// Shown by onItemClick and dismissed in onResume.
		loadingDialog = LoadingDialog.createDialog(getActivity());
		loadingDialog.setMessage("正在加载..."); 
	}

	/**
	 * 获取数据
	 */

	private void loadData(final int page, final int code, final int loadType) {
		// Stored for the handler's no-network and error cases, which run later and cannot see
		// loadType.
		LoadType = loadType;
		final XMLParser parser = new XMLParser();
		if (NetWorkUtil.getNetWork(getActivity())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Server pages start at 1: page 0 requests page 1, and onLoadMore passes the
					// current xPage to get the one after it.
					xPage = page + 1;
					// This load fills lists of its own and hands its batch and type to the handler
					// with its message, so a load started meanwhile changes nothing the main thread
					// is reading.
					List<TableItem> newsBatch = new ArrayList<TableItem>();
					if (newsPage != null) {
						newsPage = new ArrayList<TableItem>();
					}
					if (loadType == REFRESH) {
						// A refresh drops the shared ad list and clears the success flag until the
						// handler sets it again.
						Constant.posterAds = new ArrayList<PosterAd>();
						xlistview.setPullRefreshEnable(true);
						Constant.isRefreshSuccess = false;
					}
					// Hands the parser the handler and code 102, the code whose case shows the
					// error toast.
					xml = parser
							.getXmlFromUrl(
									"http://api.newsportal.example/getlist.aspx?command-request-type=getzxlist&pageIndex="
											+ xPage, handler, 102);
					Constant.isFirstLogin = false;
					InputStream in;
					try {
						in = new ByteArrayInputStream(xml
								.getBytes("UTF-8"));
						// If the request or parsing throws, the catch below still lets the message
						// go out, carrying whatever items were collected, possibly none.
						newsPage = parser.parseTableItem(in);
						for (TableItem item : newsPage) {
							newsBatch.add(item);
						}
						// Ads are fetched only on LOAD and REFRESH. Constant gets a copy because
						// the handler clears Constant.posterAds and then adds posterAds back; with
						// one shared list the clear would empty both.
						if (loadType == LOAD || loadType == REFRESH) {
							String ad_xml = parser
									.getXmlFromUrl(
											"http://api.newsportal.example/GetList.aspx?Command-Request-Type=getzxlist&Content-type=applocation/vbs.xml&ClientType=android&PageIndex=",
											null, 0);
							InputStream instream_ad = new ByteArrayInputStream(
									ad_xml.getBytes("UTF-8"));
							posterAds = parser.parsePosterAd(instream_ad);
							// A failed poster request must not leave the handler a null list.
							if (posterAds == null)
								posterAds = new ArrayList<PosterAd>();
							Constant.posterAds = new ArrayList<PosterAd>(posterAds);
						} 
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The message carries code as what, the load type as arg1 and the batch as
					// obj; refresh results are posted 1500 ms late, other types at once.
					if (loadType == REFRESH) {
						isLast = false;
						handler.sendMessageDelayed(handler.obtainMessage(code, loadType, 0, newsBatch), 1500);
					} else {
						handler.sendMessage(handler.obtainMessage(code, loadType, 0, newsBatch));
					}
				}
			}).start();
		} else {
			// With no network no thread runs, and case 5 reads the load type stored above.
			handler.sendEmptyMessage(5);
		}
	}
	
	
	/**
	 * 消息处理
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes: 3 all data loaded, 4 first load, 1001 refresh or load-more, 5 no network, 102
			// request error.
			switch (msg.what) {
			case 3:
				if (getActivity() != null)
					ToastUtils.getMyToast(getActivity(), "最新数据已全部加载完成！")
							.show();
				break;
			case 4:
				if (getActivity() != null) {
					// A non-empty batch replaces the list; an empty one leaves the current items
					// shown.
					newsBatch = (List<TableItem>) msg.obj;
					if (!newsBatch.isEmpty()) {
						newsItems.clear();
						newsItems.addAll(newsBatch);
					}
					// Restored from posterAds because a refresh may have left Constant.posterAds
					// as a fresh empty list.
					Constant.posterAds.clear();
					Constant.posterAds.addAll(posterAds);
					if(xlistview.getVisibility() == View.GONE){
						xlistview.setVisibility(View.VISIBLE);
					}
					wait_load_dlg.setVisibility(View.GONE);
					xlistview.setVisibility(View.VISIBLE);
					Constant.isRefreshSuccess = true;
					if (getActivity() != null) {
						// The adapter is rebuilt when the newest item's id is not yet in the
						// database, otherwise only notified; a table id that is not an integer
						// makes parseInt throw.
						if (newsItems.size() != 0
								&& DBUtils.selectAllNewsById(DatabaseHelper.NEWS_TABLE,
										getActivity(), Integer
												.parseInt(newsItems.get(0)
														.getTableId())) == null) {
							mAdapter = new MainListAdapter(getActivity(),
									newsItems, Constant.posterAds);
							xlistview.setAdapter(mAdapter);
						} else {
							mAdapter.notifyDataChanged(Constant.posterAds);
						}

					}
					xlistview.setRefreshTime(DateFormatUtil
							.getCurrentDateEN());
					xlistview.stopRefresh();
					// Stores the first page and the ads for offline use.
					insertNewsToDB();
					insertPosterToDb();
				}

				break;
			case 1001:
				if (getActivity() != null) {
					newsBatch = (List<TableItem>) msg.obj;
					if (!newsBatch.isEmpty()) {
						// Refresh replaces the items and load-more appends; an empty batch keeps
						// the list and posts code 3 to report that everything is loaded.
						if (msg.arg1 == REFRESH) {
							newsItems.clear();
						}
						Constant.posterAds.clear();
						newsItems.addAll(newsBatch);
						Constant.posterAds.addAll(posterAds);
					} else {
						handler.sendEmptyMessage(3);
					}
					// Constant.newsItems shares this list object rather than a copy.
					Constant.newsItems = newsItems;
					// The adapter is touched only when there are ads to show.
					if (Constant.posterAds.size() != 0) {
						if (newsItems.size() != 0 && DBUtils.selectAllNewsById(DatabaseHelper.NEWS_TABLE,
								getActivity(), Integer.parseInt(newsItems
										.get(0).getTableId())) == null) {
							mAdapter = new MainListAdapter(getActivity(),
									newsItems, Constant.posterAds);
							xlistview.setAdapter(mAdapter);
						} else {
							mAdapter.notifyDataChanged(Constant.posterAds);
						}
					}
					// 停止刷新
					xlistview.stopLoadMore();
					xlistview.stopRefresh();
					if (msg.arg1 == REFRESH)
						xlistview.setPullRefreshEnable(true);
					Constant.isRefreshSuccess = true;
					// 如果数据库没有数据
					if (DBUtils.selectAllNews(DatabaseHelper.NEWS_TABLE, getActivity()) == null) {
						insertNewsToDB();
						insertPosterToDb();
					}
				}
				break;
			case 5:
				if (getActivity() != null) {
					// 显示错误信息
					if (LoadType == LOAD) {
						// The first load uses getToast and later loads use getMyToast, for the
						// same text.
						ToastUtils.getToast(getActivity(), "没有可用的网络，请检查设置")
								.show();
					} else {
						ToastUtils.getMyToast(getActivity(), "没有可用的网络，请检查设置")
								.show();
					}
					wait_load_dlg.setVisibility(View.GONE);
					xlistview.setVisibility(View.VISIBLE);
					xlistview.stopLoadMore();
					xlistview.stopRefresh();
					Constant.isRefreshSuccess = true;
					// Only a fragment made without arguments falls back to cached news; the rest
					// mark the list as having no data. Constant.newsItems is set before the null
					// check, so it may hold null.
					if (columnId == -1 && getActivity() != null)
						newsItems = DBUtils.selectAllNews(DatabaseHelper.NEWS_TABLE,
								getActivity());
					else
						xlistview.setIsHasData(false);
					Constant.newsItems = newsItems;
					if (newsItems == null) {
						newsItems = new ArrayList<TableItem>();
					}
					// Needed because newsItems may now be a different list object than the one the
					// adapter was given.
					mAdapter.setLists(newsItems);
					mAdapter.notifyDataSetChanged();
				}
				break;
			case 102:
				if (getActivity() != null) {
					if (LoadType == LOAD) {
						ToastUtils
								.getToast(getActivity(),
										MainUIFragment.this.getResources()
												.getString(R.string.error_msg))
								.show();
					} else {
						ToastUtils
								.getMyToast(
										getActivity(),
										MainUIFragment.this.getResources()
												.getString(R.string.error_msg))
								.show();
					}
				}
				// Set even when the fragment is detached, unlike the toast.
				Constant.isRefreshSuccess = true;
				break;
			}
		}
	};

	/**
	 * Since pageIndex stays 0, any non-empty newsPage first empties the news table; then each item
	 * whose id lookup returns null or an empty list is inserted. A page with ids 7 and 9 leaves
	 * just those two rows.
	 */
	public void insertNewsToDB() {
		if (getActivity() == null)
			return;
		if ((pageIndex == 0) && (newsPage != null) && newsPage.size() != 0) {
			DBUtils.deleteData(getActivity(), DatabaseHelper.NEWS_TABLE);
		}
		if (newsPage == null || getActivity() == null)
			return;
		for (TableItem item : newsPage) {
			if (DBUtils.selectAllNewsById(DatabaseHelper.NEWS_TABLE, getActivity(),
					Integer.parseInt(item.getTableId())) == null
					|| DBUtils.selectAllNewsById(DatabaseHelper.NEWS_TABLE, getActivity(),
							Integer.parseInt(item.getTableId())).size() == 0) {
				DBUtils.insertNews(getActivity(),
						Integer.parseInt(item.getTableId()),
						item.getTableTitle(), item.getTablePic(),
						item.getTableText(), item.getTableUrl());
			}
		}
	}

	/**
	 * Replaces the whole poster table with the current Constant.posterAds; each poster id must
	 * parse as an int.
	 */
	public void insertPosterToDb() {
		if (getActivity() == null)
			return;
		DBUtils.deleteData(getActivity(), DatabaseHelper.POSTER_TABLE);
		for (int i = 0; i < Constant.posterAds.size(); i++) {
			DBUtils.insertPoster(getActivity(),
					Integer.parseInt(Constant.posterAds.get(i).getPosterId()),
					Constant.posterAds.get(i).getPosterPic(),
					Constant.posterAds.get(i).getPosterText(),
					Constant.posterAds.get(i).getPosterUrl());
		}
	}
	@Override
	public void onRefresh() {
		xlistview.setRefreshTime(DateFormatUtil.getCurrentDateEN());
		// Asks for server page 1 again, since pageIndex stays 0.
		loadData(pageIndex, 1001, REFRESH);
	}
	@Override
	public void onLoadMore() {
		// xPage is the last page requested, so after the first load (xPage 1) this asks for page
		// 2.
		loadData(xPage, 1001, LOAD_MORE);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (getActivity() != null) {
			// The loading dialog stays up while the content screen opens.
			Constant.isChanged = false;
			loadingDialog.show();
			Intent intent = new Intent(getActivity().getApplicationContext(),
					NewsContentActivity.class);
			// List positions are 2 greater than the matching index in newsItems.
			intent.putExtra("content_url", newsItems.get(position - 2)
					.getTableUrl());
			intent.setAction("news");
			startActivity(intent);
		}
	}
	
	@Override
	public void onResume() {
		// Closes the dialog opened by onItemClick once the fragment is back in front.
		if (loadingDialog.isShowing())
			loadingDialog.dismiss();
		super.onResume();
	}
}
