/*
 * Shows a paged, pull-to-refresh list of income and expense records from the server, either for
 * all records or for one type picked from a drop-down grid. postData and postDataOfType both send
 * the current offset start, parse the payIncomeList JSON with Gson, append the rows to datalist
 * and advance start by the number received. Pulling down resets start and datalist through
 * pullToRefreshData, while pulling up asks for another page only when the last page came back
 * full. The fields isAll, addType, start and isPullToRefresh are shared by the listeners and both
 * requests, so any change of filter resets start and datalist before the first request.
 */
package com.am.tutu.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.tutu.R;
import com.am.tutu.activity.AddCODetailActivity;
import com.am.tutu.activity.COAllActivity;
import com.am.tutu.activity.CoDetailActivity;
import com.am.tutu.adapter.COListAdapter;
import com.am.tutu.adapter.COTypeGridAdapter;
import com.am.tutu.bean.BaseBean;
import com.am.tutu.bean.DetailBean;
import com.am.tutu.bean.DetailListBean;
import com.am.tutu.control.MyToast;
import com.am.tutu.http.RequestServerTask;
import com.am.tutu.sqlite.DBManager;
import com.am.tutu.utils.ClickUtil;
import com.am.tutu.utils.Constant;
import com.am.tutu.utils.NetUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 收支统计
 */
public class ComeOutFragment extends BaseFragment {
	private ImageView ivCount;
	private PullToRefreshListView lvCo;
	private ListView dataLv;
	private PopupWindow typePop;
	private RelativeLayout rlAdd;
	private RadioGroup rgType;
	private Context mContext;
	private TextView titleTv;
	private RadioButton allRb;
	private RadioButton typeRb;
	private COListAdapter coAdapter;
	private RadioGroup coTypeRg;
	/**
	 * Adapters for the income and expense type grids in the pop-up. The checked radio button
	 * colours the active grid green and the other black.
	 */
	COTypeGridAdapter comeAdapter;
	COTypeGridAdapter outAdapter;
	/**
	 * Type picked in the pop-up; it is sent as the addType parameter while isAll is false.
	 */
	String addType;
	ArrayList<DetailBean> datalist;
	/**
	 * Server offset for the next page: zero after any reset, then the total number of rows
	 * received since that reset.
	 */
	int start = 0;
	private DBManager dbManager;
	/**
	 * Static flag read in onResume. When it is true, the list reloads as the all-records view, and
	 * the first non-empty page scrolls to its last row and clears the flag.
	 */
	public static Boolean isModify = false;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;

	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate so the list exists before onCreateView hands it to the adapter.
		datalist = new ArrayList<DetailBean>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_comeout, null);
		ivCount = (ImageView) view.findViewById(R.id.iv_fragment_co_count);
		rgType = (RadioGroup) view.findViewById(R.id.rg_co_type);
		rlAdd = (RelativeLayout) view.findViewById(R.id.rl_co_addco);
		lvCo = (PullToRefreshListView) view.findViewById(R.id.lv_co);
		allRb = (RadioButton) view.findViewById(R.id.rb_co_all);
		typeRb = (RadioButton) view.findViewById(R.id.rb_co_type);
		titleTv = (TextView) view.findViewById(R.id.tv_fragment_comeout_title);
		// BOTH turns on pull-down (reload from the start) and pull-up (next page).
		lvCo.setMode(PullToRefreshBase.Mode.BOTH);

		lvCo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullToRefreshData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A full last page leaves start at a multiple of PageSize, so more rows may
				// follow. For example, with a page size of 10, start 20 asks again, while start 23
				// means the last page was short. Start 0 also asks.
				if (start % PageSize == 0) {
					isPullToRefresh = true;
					if (isAll) {
						postData();
					} else {
						postDataOfType(addType);
					}
				} else {
					// No request is sent; after one second the handler ends the spinner and shows
					// a no-data toast.
					handler.sendEmptyMessageDelayed(0, 1000);
				}
			}
		});
		dataLv = lvCo.getRefreshableView();
		coAdapter = new COListAdapter(getActivity(), datalist);
		dataLv.setAdapter(coAdapter);
		postData();
		dataLv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int position, long id) {
				// The position is shifted by one because the row at position 0 of the refreshable
				// view is not an entry in the adapter's data.
				DetailBean bean = (DetailBean) coAdapter.getItem(position - 1);
				Intent intent = new Intent(mContext, CoDetailActivity.class);
				intent.putExtra("coId", bean.getId());
				intent.putExtra("type", bean.getType());
				startActivity(intent);
			}
		});
		ivCount.setOnClickListener(this);
		rlAdd.setOnClickListener(this);
		allRb.setOnClickListener(this);
		typeRb.setOnClickListener(this);
		initTypePop();
		return view;
	}

	/**
	 * Ends the refresh spinner only if one is showing, so every result path can call it.
	 */
	private void completeRefresh() {
		if (lvCo.isRefreshing()) {
			lvCo.onRefreshComplete();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("收支统计");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("收支统计");
		// Switches back to the all-records view and reloads, using the current start.
		if (isModify) {
			titleTv.setText("收支统计");
			isAll = true;
			isPullToRefresh = true;
			postData();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_fragment_co_count:
				// ClickUtil guards each button against a fast double tap.
				if (!ClickUtil.isFastDoubleClick()) {
					startActivity(new Intent(mContext, COAllActivity.class));
				}
				break;
			case R.id.rl_co_addco:
				if (!ClickUtil.isFastDoubleClick()) {
					startActivity(new Intent(mContext, AddCODetailActivity.class));
				}
				break;
			case R.id.rb_co_all:
				if (!ClickUtil.isFastDoubleClick()) {
					isAll = true;
					titleTv.setText("收支统计");
					// Choosing "all" reloads from offset zero with no type filter and closes the
					// pop-up.
					pullToRefreshData();
					typePop.dismiss();
				}
				break;
			case R.id.rb_co_type:
				if (!ClickUtil.isFastDoubleClick()) {
					typePop.showAsDropDown(rgType, 0, 0);
				}
				break;
			default:
				break;
		}
	}


	/**
	 * Builds the type pop-up once: two grids, one per money direction, sharing one item listener.
	 * The window is full width, focusable and outside-touchable, with a background so that a tap
	 * outside closes it.
	 */
	private void initTypePop() {
		View contentView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.pop_co_type, null);
		GridView comeGv = (GridView) contentView.findViewById(R.id.gv_pop_come);
		GridView outGv = (GridView) contentView.findViewById(R.id.gv_pop_out);

		coTypeRg = (RadioGroup) contentView.findViewById(R.id.rg_co_moneytype);
		coTypeRg.setOnCheckedChangeListener(typeChangedListener);


		comeAdapter = new COTypeGridAdapter(mContext, Constant.comeType);
		comeGv.setAdapter(comeAdapter);
		// The income grid starts highlighted; typeChangedListener swaps the colours when the other
		// radio button is checked.
		comeAdapter.setTextColor(getResources().getColor(R.color.green_main));
		comeGv.setOnItemClickListener(onItemClickListener);


		outAdapter = new COTypeGridAdapter(mContext, Constant.outType);
		outGv.setAdapter(outAdapter);
		outGv.setOnItemClickListener(onItemClickListener);
		typePop = new PopupWindow(contentView, -1, ViewGroup.LayoutParams.WRAP_CONTENT);
		typePop.setFocusable(true);
		typePop.setOutsideTouchable(true);
		typePop.setBackgroundDrawable(new BitmapDrawable());
	}

	// 网络请求 收支统计全部
	private void postData() {
		// Without a network, no request is made; the user gets a toast and any spinner is stopped.
		if (!NetUtils.isNetworkAvaliable(mContext)) {
			new MyToast(mContext, "当前网络不可用");
			completeRefresh();
		} else {
			List<NameValuePair> paramslist = new ArrayList<NameValuePair>();
			paramslist.add(new BasicNameValuePair("start", "" + start));
			RequestServerTask requestServerTask = new RequestServerTask(mContext, "http://203.0.113.1/rabbit2/payincome/pay-income.html?type=json", paramslist, new RequestServerTask.OnRequestServerResultListener() {
				@Override
				public void onLoadDataSuccess(BaseBean baseBean) {
					if (baseBean instanceof DetailListBean) {
						Log.i("zm_tutu", "COMEOUTLIST");
						ArrayList<DetailBean> curList = ((DetailListBean) baseBean).getListBean();
						// A non-empty page is appended, and start grows by its size. For example,
						// start 0 with 10 rows becomes 10, and the next pull-up then sends 10.
						if (curList != null && curList.size() > 0) {
							if (datalist == null) {
								datalist = new ArrayList<DetailBean>();
							}
							datalist.addAll(curList);
							coAdapter.addData(datalist);
							start += curList.size();
							// Only after a reload triggered by isModify does the list jump to its
							// last row; the flag is then cleared.
							if (isModify) {
								if (datalist != null)
									dataLv.setSelection(datalist.size() - 1);
								isModify = false;
							}
						} else {
							// An empty or missing page leaves datalist and start unchanged and
							// just redraws the list.
							completeRefresh();
							coAdapter.notifyDataSetChanged();
						}
					}
					completeRefresh();
				}

				@Override
				public void onLoadDataFailed(String tag) {
					new MyToast(getActivity(), "没有数据！");
					completeRefresh();
				}

				@Override
				public BaseBean parseData(String data) {
					DetailListBean listBean = new DetailListBean();
					try {
						JSONObject json = new JSONObject(data);
						String res = json.getString("payIncomeList");
						// A payIncomeList string shorter than five characters, outside a pull
						// refresh, starts a fresh reload through pullToRefreshData. It returns a
						// bean with no list, which onLoadDataSuccess treats as an empty page.
						if (res.length() < 5 && !isPullToRefresh) {
							pullToRefreshData();
						} else {
							Gson gson = new GsonBuilder().create();
							ArrayList<DetailBean> list = gson.fromJson(res, new TypeToken<ArrayList<DetailBean>>() {
							}.getType());
							listBean.setListBean(list);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// On any parse error this request returns null, so the instanceof check in
						// onLoadDataSuccess fails and only the spinner is stopped.
						listBean = null;
					}
					return listBean;
				}
			});
			requestServerTask.execute(BaseBean.class);
		}
	}

	/**
	 * Marks a request started by a reload or a page request; while it is set, parseData does not
	 * start another reload on a short result.
	 */
	boolean isPullToRefresh = false;
	/**
	 * Chooses which request the reload and pull-up paths send: all records, or only those of
	 * addType.
	 */
	boolean isAll = true;

	/**
	 * Shared by both grids, which are told apart by view id. Picking a type clears the list,
	 * resets start to zero, shows the type as the title, asks for its first page and closes the
	 * pop-up.
	 */
	android.widget.AdapterView.OnItemClickListener onItemClickListener = new android.widget.AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int position, long id) {
			switch (adapterView.getId()) {
				case R.id.gv_pop_come:
					isAll = false;
					//更新数据
					if (datalist != null) {
						datalist.clear();
					}
					start = 0;
					//有类型更新
					addType = (String) comeAdapter.getItem(position);
					titleTv.setText(addType);
					postDataOfType(addType);
					if (typePop.isShowing()) {
						typePop.dismiss();
					}
					break;
				case R.id.gv_pop_out:
					isAll = false;
					//更新数据
					if (datalist != null) {
						datalist.clear();
					}
					start = 0;
					//有类型更新
					addType = (String) outAdapter.getItem(position);
					titleTv.setText(addType);
					postDataOfType(addType);
					if (typePop.isShowing()) {
						typePop.dismiss();
					}
					break;
				default:
					break;
			}
		}
	};

	RadioGroup.OnCheckedChangeListener typeChangedListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
			switch (checkedId) {
				case R.id.rb_cotype_come:
					outAdapter.setTextColor(getResources().getColor(R.color.black));
					comeAdapter.setTextColor(getResources().getColor(R.color.green_main));
					break;
				case R.id.rb_cotype_out:
					comeAdapter.setTextColor(getResources().getColor(R.color.black));
					outAdapter.setTextColor(getResources().getColor(R.color.green_main));
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Reload from the first page: sets isPullToRefresh, zeroes start and empties datalist, then
	 * sends the request that matches isAll.
	 */
	public void pullToRefreshData() {
		isPullToRefresh = true;
		start = 0;
		if (datalist != null) {
			datalist.clear();
		}
		if (isAll) {
			postData();
		} else {
			postDataOfType(addType);
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops any pending delayed no-data message so it does not run after the fragment is
		// destroyed.
		if (handler != null) {
			handler.removeMessages(0);
		}
	}

	/**
	 * Message 0 is only sent, delayed, from the pull-up path when the last page was short.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					lvCo.onRefreshComplete();
					new MyToast(getActivity(), "没有数据!");
					break;
			}
		}
	};

	/**
	 * Same endpoint and paging as postData, with the chosen type sent as an extra addType
	 * parameter.
	 */
	private void postDataOfType(String addType) {
		if (!NetUtils.isNetworkAvaliable(mContext)) {
			new MyToast(mContext, "当前网络不可用");
			completeRefresh();
		} else {
			List<NameValuePair> paramslist = new ArrayList<NameValuePair>();
			paramslist.add(new BasicNameValuePair("start", "" + start));
			paramslist.add(new BasicNameValuePair("addType", addType));
			RequestServerTask requestServerTask = new RequestServerTask(mContext, "http://203.0.113.1/rabbit2/payincome/pay-income.html?type=json", paramslist, new RequestServerTask.OnRequestServerResultListener() {
				@Override
				public void onLoadDataSuccess(BaseBean baseBean) {
					if (baseBean instanceof DetailListBean) {
						ArrayList<DetailBean> curList = ((DetailListBean) baseBean).getListBean();
						if (curList != null && curList.size() > 0) {
							if (datalist == null) {
								datalist = new ArrayList<DetailBean>();
							}
							datalist.addAll(curList);
							coAdapter.addData(datalist);
							start += curList.size();
							// After a non-empty page, the pull flag is cleared so that a later
							// short result can trigger a reload again.
							if (isPullToRefresh) {
								lvCo.onRefreshComplete();
								isPullToRefresh = false;
							}
						} else {
							coAdapter.notifyDataSetChanged();
						}
					}
					completeRefresh();
				}

				@Override
				public void onLoadDataFailed(String tag) {
					completeRefresh();
					Log.d("zm_tutu","tag---->  "+tag);
				}

				@Override
				public BaseBean parseData(String data) {
					DetailListBean listBean = new DetailListBean();
					try {
						JSONObject json = new JSONObject(data);
						String res = json.getString("payIncomeList");

						// Same short-result rule as in postData: outside a pull refresh it
						// restarts from the first page and returns a bean with no list.
						if (res.length() < 5 && isPullToRefresh == false) {
							pullToRefreshData();
						} else {
							Gson gson = new GsonBuilder().create();
							ArrayList<DetailBean> list = gson.fromJson(res, new TypeToken<ArrayList<DetailBean>>() {
							}.getType());
							listBean.setListBean(list);
						}

					} catch (Exception e) {
						// Unlike postData, a parse error here still returns the empty bean, so
						// onLoadDataSuccess takes its empty-page path.
						e.printStackTrace();
					}
					return listBean;
				}
			});
			requestServerTask.execute(BaseBean.class);
		}
	}
}
