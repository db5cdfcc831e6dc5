/*
 * Shows a paged list of technology articles fetched from a server: pulling down reloads from the
 * start and pulling up fetches the next page. postData sends the current offset through
 * RequestServerTask, with this fragment as the callback. parseData turns the JSON reply into a
 * NewSelectListBean, and onLoadDataSuccess appends it to datalist, advances start and ends the
 * refresh animation. Tapping a row opens TechDetailActivity with the article's id and title.
 * mContext is set in onAttach, which runs before onCreateView sends the first request.
 */
package com.am.tutu.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.am.tutu.R;
import com.am.tutu.activity.TechDetailActivity;
import com.am.tutu.adapter.TechListAdapter;
import com.am.tutu.bean.BaseBean;
import com.am.tutu.bean.NewSelectBean;
import com.am.tutu.bean.NewSelectListBean;
import com.am.tutu.control.MyToast;
import com.am.tutu.http.RequestServerTask;
import com.am.tutu.sqlite.DBManager;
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

public class TechnologyFragment extends BaseFragment {

	/**
	 * Shared with tecoAdapter, which is created over this same list. Pulling down clears it, and
	 * each loaded page grows it.
	 */
	ArrayList<NewSelectBean> datalist;

	private PullToRefreshListView lvTeco;
	TechListAdapter tecoAdapter;
	private ListView datalv;

	private DBManager dbManager;

	private Context mContext;

	/**
	 * Read by parseData: when the server returns an empty list and this is still false, a full
	 * reload is started.
	 */
	boolean isPullToRefresh = false;

	/**
	 * Offset of the next page, sent as the start parameter. It is reset to 0 on pull-down and
	 * raised by each page's size.
	 */
	int start = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("技术精选"); 
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("技术精选"); 
	}

	private void createDatabase() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		datalist = new ArrayList<NewSelectBean>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_technology, null);

		lvTeco = (PullToRefreshListView) view.findViewById(R.id.lv_tech);

		lvTeco.setMode(PullToRefreshBase.Mode.BOTH);
		lvTeco.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pullToRefreshData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A multiple of PageSize means the last page was full, so another one is
				// requested. If PageSize were 10, start 20 requests more, while start 23 shows the
				// no-data message after one second.
				if (start % PageSize == 0) {
					isPullToRefresh = true;
					postData();
				} else {
					handler.sendEmptyMessageDelayed(0, 1000);
				}
			}
		});
		datalv = lvTeco.getRefreshableView();
		tecoAdapter = new TechListAdapter(mContext, datalist);
		datalv.setAdapter(tecoAdapter);
		datalv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The refreshable list reports positions one above the adapter indices, so tapping
				// position 1 reads item 0.
				final int locat = position - 1;

				int newsID = ((NewSelectBean) tecoAdapter.getItem(locat)).getId();
				String newsTitle = ((NewSelectBean) tecoAdapter.getItem(locat)).getTitle();
				String newsContent = ((NewSelectBean) tecoAdapter.getItem(locat)).getContent();

				Intent intent = new Intent(getActivity(),
						TechDetailActivity.class);
				intent.putExtra("newsId", newsID);
				intent.putExtra("newsTitle", newsTitle);

				startActivity(intent);
			}
		});

		// 首次进入时加载数据
		postData();
		return view;
	}

	private void completeRefresh() {
		if (lvTeco.isRefreshing()) {
			lvTeco.onRefreshComplete();
		}
	}

	/**
	 * Message 0 ends a pull-up that has nothing more to fetch and tells the user there is no data.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				lvTeco.onRefreshComplete();
				new MyToast(getActivity(), "没有数据!");
			}
		}
	};

	private void postData() {
		String url;

		// Without a network no request is made, and a pull ends at once.
		if (NetUtils.isNetworkAvaliable(mContext)) {

			List<NameValuePair> paramslist = new ArrayList<NameValuePair>();
			paramslist.add(new BasicNameValuePair("start", String
					.valueOf(start)));

			url = "http://203.0.113.10/rabbit2/news/news-article.html?type=json";

			RequestServerTask task = new RequestServerTask(mContext, url,
					paramslist, this);
			task.execute(BaseBean.class);
		} else {
			completeRefresh();
		}
	}

	/**
	 * Resets the offset and empties the shared list before requesting the first page again.
	 */
	void pullToRefreshData() {
		isPullToRefresh = true;
		start = 0;

		if (datalist != null) {
			datalist.clear();
		}
		postData();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops a pending delayed message so it cannot run after the fragment is destroyed.
		if (handler != null) {
			handler.removeMessages(0);
		}
	}

	// 数据加载成功
	@Override
	public void onLoadDataSuccess(BaseBean baseBean) {

		// Only a NewSelectListBean with items grows the list; an empty page just ends the refresh.
		// completeRefresh checks isRefreshing, so the later calls do nothing once the first one
		// has ended it.
		if (baseBean instanceof NewSelectListBean) {
			ArrayList<NewSelectBean> curList = ((NewSelectListBean) baseBean)
					.getListBean();
			if (curList != null && curList.size() > 0) {

				if (datalist == null) {
					datalist = new ArrayList<NewSelectBean>();
				}

				datalist.addAll(curList);
				tecoAdapter.addData(datalist);
				// Advances by the number of items actually received. A short page leaves start off
				// a PageSize multiple, which stops further pull-up requests.
				start += curList.size();
			} else {
				completeRefresh();
				tecoAdapter.notifyDataSetChanged();
			}
			completeRefresh();
		}
		completeRefresh();
	}

	// 数据加载失败
	@Override
	public void onLoadDataFailed(String errMsg) {

		completeRefresh();
		new MyToast(getActivity(), "没有数据！");
	}

	// 数据解析工作
	@Override
	public BaseBean parseData(String dataStr) {
		NewSelectListBean listBean = new NewSelectListBean();
		try {
			JSONObject newsListObject = new JSONObject(dataStr);
			String datasStr = newsListObject.getString("newsArticleList");

			// A list string under five characters is treated as empty and no items are set. Unless
			// a pull is already in progress, a reload from offset 0 is started.
			if (datasStr.length() < 5) {
				if (!isPullToRefresh) {
					pullToRefreshData();
				}
			} else {
				Gson gson = new GsonBuilder().create();
				ArrayList<NewSelectBean> datalist = gson.fromJson(datasStr,
						new TypeToken<ArrayList<NewSelectBean>>() {
						}.getType());
				listBean.setListBean(datalist);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any JSON or Gson error makes the method return null instead of a bean.
			listBean = null;
		}
		return listBean;
	}
}
