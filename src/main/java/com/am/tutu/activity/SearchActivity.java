/*
 * Searches rabbits by keyword on the server and lists the results page by page. A tap on the
 * search text resets the results and the offset, then getRabbit posts the keyword and offset with
 * this activity as the listener. parseData turns the reply into a RabbitStateBeanList, and
 * onLoadDataSuccess appends its rows and advances the offset. setListViewMode then allows pulling
 * from the end only once the adapter holds at least PageSize rows. A pull-up fetches the next page
 * only when the offset is a multiple of PageSize; tapping a row opens RabbitDetailActivity for
 * that rabbit.
 */
package com.am.tutu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.tutu.MyApplication;
import com.am.tutu.R;
import com.am.tutu.adapter.SearchAdapater;
import com.am.tutu.bean.BaseBean;
import com.am.tutu.bean.RabbitStateBean;
import com.am.tutu.bean.RabbitStateBeanList;
import com.am.tutu.control.MyToast;
import com.am.tutu.http.HttpPostBase;
import com.am.tutu.http.RequestServerTask;
import com.am.tutu.utils.ClickUtil;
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

public class SearchActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2,AdapterView.OnItemClickListener {
	private PullToRefreshListView listView;
	private SearchAdapater searchAdapater;
	/**
	 * Handed to SearchAdapater at creation; cleared on each new search and extended with every
	 * page received.
	 */
	private ArrayList<RabbitStateBean> rabbitList = new ArrayList<RabbitStateBean>();
	private EditText searchEt;
	private ArrayList<String> characterList;
	/**
	 * Keyword of the last accepted search; pull-up reuses it, so later pages query the same
	 * keyword even if the text box has changed since.
	 */
	private String name;
	/**
	 * Offset sent to the server, equal to the rows received since the last search; reset to 0 when
	 * a new search starts.
	 */
	private int start;
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		}
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending delayed message so the handler doesn't complete a refresh or toast on
		// a destroyed activity.
		handler.removeMessages(completeWhat);
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		HttpPostBase.InitLoginFlag(this);
		setContentView(R.layout.activity_search);
		ImageView backIv = (ImageView)findViewById(R.id.iv_search_back);
		searchEt = (EditText)findViewById(R.id.et_serach);
		TextView searchTv = (TextView)findViewById(R.id.tv_search);
		listView = (PullToRefreshListView)findViewById(R.id.lv_serach);
		searchAdapater = new SearchAdapater(rabbitList, this);
		listView.setAdapter(searchAdapater);
		// Only the pull-up callback does any work; pull-down is empty.
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		backIv.setOnClickListener(this);
		searchTv.setOnClickListener(this);
	}
	/**
	 * 按关键字搜索兔子
	 * 参数：keyword、start
	 */
	private void getRabbit(String name) {
		if (!NetUtils.isNetworkAvaliable(this)) {
			new MyToast(this, "当前网络不可用");
			return;
		}
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("keyword", name));
		paramsList.add(new BasicNameValuePair("start", String.valueOf(start)));
		// The activity itself is the result listener, so parseData and the onLoadData callbacks
		// below receive the outcome.
		RequestServerTask task = new RequestServerTask(this,"http://203.0.113.10/rabbit2/rabbits/rabbit-count.html?type=json",paramsList, 
				this);
		task.execute(BaseBean.class);
	}
	@Override
	public BaseBean parseData(String data) {
		RabbitStateBeanList rabbitBeanList = new RabbitStateBeanList();
		try {
			JSONObject obj = new JSONObject(data);
			String res = obj.getString("rabbitDetailList");
			Gson gson = new GsonBuilder().create();
			ArrayList<RabbitStateBean> list = gson.fromJson(res, new TypeToken<ArrayList<RabbitStateBean>>(){}.getType());
			rabbitBeanList.setStateList(list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rabbitBeanList;
	}

	@Override
	public void onLoadDataSuccess(BaseBean data) {
		super.onLoadDataSuccess(data);
		if(data== null){
			return;
		}
		if(data instanceof RabbitStateBeanList){
			ArrayList<RabbitStateBean> rabbitList = ((RabbitStateBeanList) data).getStateList();
			if(rabbitList == null || rabbitList.size()==0) {
				new MyToast(this, "没有数据!");
			} else {
				// Example: after a search start is 0; a page of 10 rows makes it 10, and a
				// following page of 4 rows makes it 14.
				start+=rabbitList.size();
				if(this.rabbitList == null){
					this.rabbitList = new ArrayList<RabbitStateBean>();
				}
				this.rabbitList.addAll(rabbitList);
				// Passes the whole accumulated list, not only the new page, to addList.
				searchAdapater.addList(this.rabbitList);
			}
		}
		setListViewMode();
	}
	@Override
	public void onLoadDataFailed(String tag) {
		super.onLoadDataFailed(tag);
		new MyToast(this, "没有数据！");
		setListViewMode();
	}
	private void setListViewMode() {
		// Compares the adapter's total count, not the size of the last page, against PageSize; the
		// running refresh is ended in either case.
		if (searchAdapater.getCount() < PageSize) {
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
		} else {
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		}
		completeRefresh();
	}
	private void completeRefresh() {
		// The first page of a search comes from a tap, not a pull, so the list may not be
		// refreshing here.
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
	}

	final private int completeWhat = 2;
	
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == completeWhat){
				completeRefresh();
				new MyToast(SearchActivity.this, "没有更多了");
			}
		}
		
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// An offset that is a multiple of PageSize means every page so far was full. With a
		// PageSize of 10, start 20 fetches again, while start 14 shows the last page was short, so
		// the refresh is closed after 1000 ms with a "no more" toast.
		if(start%PageSize == 0){
			getRabbit(name);
		}else{
			Message msg = new Message();
			msg.what = completeWhat;
			handler.sendMessageDelayed(msg, 1000);
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_search_back:
			finish();
			break;
		case R.id.tv_search:
			// Ignores rapid repeated taps on the search text.
			if(ClickUtil.isFastDoubleClick()){
				return;
			}
			// A keyword that is blank after trimming is rejected, but the untrimmed text is what
			// gets stored and sent.
			name = searchEt.getText().toString();
			if (name.trim().length()==0) {
				new MyToast(this, "输入不能为空!");
				return;
			}
			// Old results and the offset are reset before the first page so pages from an earlier
			// keyword aren't mixed in.
			rabbitList.clear();
			searchAdapater.notifyDataSetChanged();
			start=0;
			getRabbit(name);
			break;

		default:
			break;
		}
	}
	/**
	 * Accepts at most 6 characters in the form letter, up to 2 digits, hyphen, up to 3 digits,
	 * e.g. "A1-234"; "A-12" fails because the empty middle part doesn't parse. Needs initCharList
	 * to have run first, since characterList is null until then.
	 */
	private boolean isBreedInputCorrect(final String name){
		boolean flag = false;
		if (!name.contains("-")||name.indexOf("-")==0||name.indexOf("-")==name.length()-1) {
			new MyToast(this, "输入格式错误！");
		}else if(name.length()>6){
			new MyToast(this, "太长了!");
		}else{
			String head = name.substring(0, 1);
			int i = name.indexOf("-");
			String second=name.substring(1, i);
			String end = name.substring(i+1,name.length());
			Log.i("zm_tutu", second);
			Log.i("zm_tutu", end);
			if (characterList.contains(head)) {
				if (end.length()>3||second.length()>2) {
					new MyToast(this, "输入格式错误！");
				}else{
					try {
						Integer.parseInt(second);
						Integer.parseInt(end);
						flag =true;
					} catch (NumberFormatException e) {
						new MyToast(this, "输入格式错误！");
						e.printStackTrace();
					}
				}
			} else {
				new MyToast(this, "输入格式错误！");
			}
		}
		return flag;
	}
	private void initCharList(){
		characterList = new ArrayList<String>();
		for(int i = 0;i<26;i++){
			// Adds "A" through "Z", as 65 is the ASCII code of 'A'.
			characterList.add(String.valueOf((char)(i+65)));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position,
			long id) {

		// The pull-to-refresh list counts its header row first, so the position is shifted by one
		// to index the adapter.
		RabbitStateBean bean = searchAdapater.getItem(position-1);
		Log.i("zm_tutu", "position: "+position);
		Intent intent = new Intent(this, RabbitDetailActivity.class);
		intent.putExtra("rabbitId", bean.getId());
		startActivity(intent);

	}
}
