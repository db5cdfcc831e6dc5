/*
 * Lists the user's rabbits in a pull-to-refresh list, loading them page by page from the server.
 * getRabbit sends the current offset start through RequestServerTask with this fragment as
 * listener. parseData turns the reply into a RabbitStateBeanList, and onLoadDataSuccess or
 * onLoadDataFailed update the list and call setListViewMode, which decides whether pull-up is
 * allowed and ends the refresh animation. Pulling down resets the offset and list, and pulling up
 * fetches the next page only when the last page was full. Tapping an item opens
 * RabbitDetailActivity for that rabbit.
 */
package com.am.tutu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.am.tutu.R;
import com.am.tutu.activity.RabbitDetailActivity;
import com.am.tutu.adapter.MyRabbitAdapter;
import com.am.tutu.bean.BaseBean;
import com.am.tutu.bean.RabbitStateBean;
import com.am.tutu.bean.RabbitStateBeanList;
import com.am.tutu.control.MyToast;
import com.am.tutu.http.RequestServerTask;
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
import org.json.JSONException;
import org.json.JSONObject;

public class MyRabbitFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {

	/**
	 * Accumulates every page loaded since the last pull-down; this same list object is given to
	 * the adapter at creation and on each addList.
	 */
	private ArrayList<RabbitStateBean> stateList = new ArrayList<RabbitStateBean>();

	private MyRabbitAdapter adapter;

	private PullToRefreshListView listView;

	private View view;

	/**
	 * Offset sent to the server as "start"; it grows by the size of each non-empty page and
	 * returns to 0 on pull-down.
	 */
	private int start = 0;

	/**
	 * Message code for the delayed "no data" notice posted by onPullUpToRefresh.
	 */
	private final int completeWhat = 2;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的兔子");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的兔子");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_myrabbit, null);
		init();
		return view;
	}

	private void init() {

		listView = (PullToRefreshListView) view.findViewById(R.id.myrabbit_lv);
		adapter = new MyRabbitAdapter(stateList, getActivity());
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		// The first page is requested as soon as the view is built.
		getRabbit();

	}

	private void getRabbit() {

		if (!NetUtils.isNetworkAvaliable(getActivity())) {

			new MyToast(getActivity(), "当前网络不可用");
			// No request is made, so the pull ends here as it does when a request fails.
			setListViewMode();

		} else {

			List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
			paramsList
					.add(new BasicNameValuePair("start", String.valueOf(start)));
			RequestServerTask task = new RequestServerTask(getActivity(),
					"http://203.0.113.10/rabbit2/rabbits/rabbit-count.html?type=json",
					paramsList, this);
			// With this fragment passed as listener, the reply is handled by the parseData,
			// onLoadDataSuccess and onLoadDataFailed overrides below.
			task.execute(BaseBean.class);
		}

	}



	@Override
	public BaseBean parseData(String data) {
RabbitStateBeanList stateList=new RabbitStateBeanList();
try {
	// Only the rabbitDetailList field is read, and its value is parsed a second time by Gson as a
	// JSON array of RabbitStateBean; if the field is missing or the text is not JSON, the
	// exception is printed and the wrapper is returned with no list set.
	String res=new JSONObject(data).getString("rabbitDetailList");
	Gson gson = new GsonBuilder()
			.create();
	ArrayList<RabbitStateBean> list = gson.fromJson(res,
			new TypeToken<ArrayList<RabbitStateBean>>() {
			}.getType());
	stateList.setStateList(list);
} catch (JSONException e) {
	e.printStackTrace();
}

		return stateList;
	}
	@Override
	public void onLoadDataSuccess(BaseBean baseBean) {
		super.onLoadDataSuccess(baseBean);
		if (baseBean instanceof RabbitStateBeanList) {
			ArrayList<RabbitStateBean> stateList = ((RabbitStateBeanList) baseBean)
					.getStateList();
			// An empty page adds nothing and leaves start unchanged.
			if (stateList == null || stateList.size() == 0) {
				completeRefresh();

			} else {
				// e.g. start 20 and a page of 7 items give start 27.
				start += stateList.size();
				if (this.stateList == null) {
					this.stateList = new ArrayList<RabbitStateBean>();
				}
				this.stateList.addAll(stateList);
				// The whole accumulated list, not just the new page, is handed to the adapter.
				adapter.addList(this.stateList);

			}
		}

		// Runs for any result type, so the refresh indicator is stopped after every successful
		// reply.
		setListViewMode();

	}

	@Override
	public void onLoadDataFailed(String tag) {
		super.onLoadDataFailed(tag);
		try {
			new MyToast(getActivity(), "没有数据！");
		} catch (Throwable e1) {
			e1.printStackTrace();
		}

		setListViewMode();

	}

	private void setListViewMode() {
		// While fewer than PageSize rows are shown there is no further page, so only pull-down is
		// enabled; otherwise pull-up is enabled as well.
		if (adapter.getCount() < PageSize) {
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		} else {
			listView.setMode(PullToRefreshBase.Mode.BOTH);
		}

		completeRefresh();

	}

	private void completeRefresh() {
		// onRefreshComplete is only called while a refresh is running, because this method also
		// runs after the initial load, which no pull started.
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Drops any pending completeWhat message so the handler does not show a toast or touch the
		// list after the fragment is destroyed.
		handler.removeMessages(completeWhat);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {

		// Resetting the offset and clearing the list makes the next reply replace the shown data
		// rather than extend it.
		start = 0;
		stateList.clear();

		getRabbit();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {

		// A full last page leaves start a multiple of PageSize, so another page may exist: with a
		// page size of 10, start 20 fetches again, while start 27 means the last page was short;
		// start 0 also fetches.
		if (start % PageSize == 0) {
			getRabbit();
		} else {
			Message message = new Message();
			message.what = completeWhat;
			// After 1000 ms the handler shows a "no data" toast and ends the pull-up refresh
			// without sending a request.
			handler.sendMessageDelayed(message, 1000);
		}
		
	}

	/**
	 * Created while the fragment is constructed, so its messages run on that thread's looper.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			if (msg.what == completeWhat) {
				new MyToast(getActivity(), "没有数据");
				completeRefresh();
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The list's own pull-to-refresh header is position 0, so item position - 1 is read.
		// Position 1 is the adapter's search header, which opens no rabbit.
		if (position != 1) {
			RabbitStateBean bean = adapter.getItem(position - 1);
			Log.i("zm_tutu", "position: " + bean.getEarNum());

			Log.i("zm_tutu", "position: " + position);

			Intent intent = new Intent(getActivity(), RabbitDetailActivity.class);
			// The detail screen receives the rabbit id and its kittenNum as extras.
			intent.putExtra("rabbitId", bean.getId());
			intent.putExtra("kittenNum", bean.getKittenNum());
			startActivity(intent);

		}

	}

}
