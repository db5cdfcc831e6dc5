/*
 * Shows a paged list of income, spending and balance totals grouped by month, quarter or year,
 * fetched from a server. typeCount and start form the shared query state: the radio group and the
 * pull-down gesture reset start to zero, clear datalist and call postData, while pull-up asks for
 * the next page from the current offset. postData sends the request, parseData turns the JSON rows
 * into beans for the current type, and onLoadDataSuccess appends them and advances start. A
 * "close" broadcast finishes the activity.
 */
package com.am.tutu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.am.tutu.MyApplication;
import com.am.tutu.R;
import com.am.tutu.adapter.COAllListAdapter;
import com.am.tutu.bean.BaseBean;
import com.am.tutu.bean.DetailAllBean;
import com.am.tutu.bean.DetailAllListBean;
import com.am.tutu.control.MyToast;
import com.am.tutu.http.HttpPostBase;
import com.am.tutu.http.RequestServerTask;
import com.am.tutu.utils.ClickUtil;
import com.am.tutu.utils.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class COAllActivity extends BaseActivity{
	
	ImageView backIv,addIv;
	private RadioGroup rgCoall; 
	private PullToRefreshListView coallLv;
	private ListView dataLv;
	/**
	 * Set before a pull-triggered request so the success handler knows to close the pull
	 * indicator; cleared once it has done so.
	 */
	boolean isPullToRefresh = false;
	private COAllListAdapter lvAdapter;
	ArrayList<DetailAllBean> datalist;
	/**
	 * Row offset sent to the server; it grows by the size of each non-empty page and returns to
	 * zero on pull-down or type change.
	 */
	int start = 0;
	/**
	 * Current grouping, one of month, quarter or year; it selects both the request parameter and
	 * the column layout parseData expects.
	 */
	String typeCount = "month";
	/**
	 * What-code of the delayed message that closes the pull indicator when no further page is
	 * requested.
	 */
	public final int pullWhat = 0;
	 
	@Override
	public void onResume() {
	 super.onResume();
	 MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
	 super.onPause();
	 MobclickAgent.onPause(this);
	}
	 
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		HttpPostBase.InitLoginFlag(this);
		setContentView(R.layout.activity_coall);
		datalist = new ArrayList<DetailAllBean>();
		initViews();
		postData(typeCount);
		// Registered here and unregistered in onDestroy, so the two must stay paired.
		registerReceiver(closeReceiver, new IntentFilter("close"));
	}

	private void initViews() {

		backIv = (ImageView) findViewById(R.id.iv_coall_back);
		addIv = (ImageView) findViewById(R.id.iv_coall_adddetail);
		rgCoall = (RadioGroup) findViewById(R.id.rg_coall);
		coallLv = (PullToRefreshListView) findViewById(R.id.lv_coall_count);
		coallLv.setMode(PullToRefreshBase.Mode.BOTH);
		coallLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pullToRefreshData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A remainder means the last page came back short, so there is nothing more to
				// load; if PageSize were 10 and start is 23, no request goes out and the indicator
				// closes after one second, while with start 20, or 0 on an empty list, the next
				// page is requested.
				if(start % PageSize != 0){ 
					handler.sendEmptyMessageDelayed(pullWhat, 1000);
				}else{ 
					isPullToRefresh = true;
					postData(typeCount); 
				}
			}
		});
		dataLv = coallLv.getRefreshableView();
		// The adapter is built over datalist, so clearing or filling that list changes what it
		// shows once notified.
		lvAdapter = new COAllListAdapter(this, datalist);
		dataLv.setAdapter(lvAdapter);
		dataLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i,
									long l) {

			} 
		}); 
		backIv.setOnClickListener(clickListener); 
		addIv.setOnClickListener(clickListener);
		rgCoall.setOnCheckedChangeListener(typeChangedListener);
	} 
	
	/*根据传入的类型查询*/
	private void postData(final String typeCount) {
		// Without a network no request is sent, but the list is redrawn and the indicator closed
		// so the user is not left waiting.
		if (!NetUtils.isNetworkAvaliable(this)) {
			new MyToast(this, "当前网络不可用");
			// a pull-down or type change has already cleared the list
			lvAdapter.notifyDataSetChanged();
			coallLv.onRefreshComplete();
			return;
		}
		List<NameValuePair> paramslist = new ArrayList<NameValuePair>();
		paramslist.add(new BasicNameValuePair("start", "" + start));
		paramslist.add(new BasicNameValuePair("typeCount", typeCount));

		RequestServerTask task = new RequestServerTask(this, "http://203.0.113.10/rabbit2/payincome/pay-income-count.html?type=json",
				paramslist, new RequestServerTask.OnRequestServerResultListener() {
			@Override
			public void onLoadDataSuccess(BaseBean baseBean) {
				// a late reply for a type the user has since left
				if (!typeCount.equals(COAllActivity.this.typeCount)) {
					return;
				}
				// Any reply that is not the list bean is treated as no data.
				if (baseBean instanceof DetailAllListBean) {
					ArrayList<DetailAllBean> list = ((DetailAllListBean) baseBean).getDetailAllList();
					if (list != null && list.size()>0) {
						if (datalist == null) {
							datalist = new ArrayList<DetailAllBean>();
						}
						// Rows are appended so pull-up pages accumulate; start then moves past
						// them for the next request.
						datalist.addAll(list); 
						lvAdapter.addData(datalist);
						start += list.size();
					}else{
						// An empty page still redraws the view, which shows a list emptied by a
						// pull-down or type change.
						lvAdapter.notifyDataSetChanged();
					}
				} else {
					new MyToast(COAllActivity.this, "没有数据!");
				}
				// Only pull-triggered requests close the indicator here; the type-change path does
				// not set the flag.
				if(isPullToRefresh){
					coallLv.onRefreshComplete();
					isPullToRefresh = false;
				}

			}

			@Override
			public void onLoadDataFailed(String tag) {
				// A failed request closes the indicator whether or not it was pull-triggered.
				coallLv.onRefreshComplete();
				new MyToast(COAllActivity.this, "没有数据！");
				Log.d("zm_tutu", "tag---->  " + tag);
			}

			@Override
			public BaseBean parseData(String data) {
				DetailAllListBean listBean = new DetailAllListBean();
				ArrayList<DetailAllBean> list = new ArrayList<DetailAllBean>();
				try {
					JSONObject jsonObj = new JSONObject(data);
					JSONArray jsondataArray  = jsonObj.getJSONArray("payCountList");
					for (int i = 0;i<jsondataArray.length();i++){
						DetailAllBean bean = new DetailAllBean();
						JSONArray row = jsondataArray.getJSONArray(i);
						// Month rows hold date, income, spending and balance; a date "201503"
						// becomes "2015年3月", since parseInt drops the month's leading zero.
						if(typeCount.equals("month")){
							String date = row.getString(0);
							bean.setDate(date.substring(0,4)+"年"+Integer.parseInt(date.substring(4,6))+"月");
							bean.setComeMoney(row.getString(1));
							bean.setOutMoney(row.getString(2));
							bean.setCoMoney(row.getString(3));
						}else if(typeCount.equals("quarter")){
							String date = row.getString(0)+"年第"+row.getString(1)+"季度";
							bean.setDate(date);
							bean.setComeMoney(row.getString(2));
							bean.setOutMoney(row.getString(3));
							bean.setCoMoney(row.getString(4));
						}else if(typeCount.equals("year")){
							String date = row.getString(0);
							bean.setDate(date+"年");
							bean.setComeMoney(row.getString(1));
							bean.setOutMoney(row.getString(2));
							bean.setCoMoney(row.getString(3));
						}
						list.add(bean);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed body or a missing payCountList yields null rather than a partial
					// list.
					return null;
				}
				listBean.setDetailAllList(list);
				return listBean;
			}
		});

		task.execute(BaseBean.class);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override 
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_coall_back :
				finish();
			break;
			case R.id.iv_coall_adddetail :
				if(!ClickUtil.isFastDoubleClick()){
					Intent intent = new Intent(COAllActivity.this,AddCODetailActivity.class);
					intent.putExtra("from",111);
					startActivity(intent);
				}
			break;
			default:
				break;
			} 
		}
	};
	
	/*下拉刷新*/
	void pullToRefreshData(){
		// Marks the request so the success handler closes the pull indicator, then restarts from
		// the first page of the current type.
		isPullToRefresh = true;
		start = 0;
		if (datalist != null) {
			datalist.clear();
		}
		postData(typeCount);
	} 
	
	RadioGroup.OnCheckedChangeListener typeChangedListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
			switch (checkedId) {
				case R.id.rb_coall_emonth:
					typeCount = "month";
					changedTypePostData(typeCount);
				break;
				case R.id.rb_coall_eseason:
					typeCount = "quarter"; 
					changedTypePostData(typeCount);
				break;
				case R.id.rb_coall_eyear:
					typeCount = "year";
					changedTypePostData(typeCount);
				break; 
			}
		}
	};
	
	/**
	 * Restarts at offset zero with an empty list for the newly chosen type; isPullToRefresh is
	 * left as it is.
	 */
	void changedTypePostData(String typeCount){
		start = 0;
		if (datalist != null) {
			datalist.clear();
		}
		postData(typeCount); 
	}
	 
	String[] typeCounts = {"month","quarter","year"};
	
	@Override 
	protected void onDestroy() { 
		super.onDestroy();
		if(handler != null){
			// Drops a pending close message so it is not handled after the activity is gone.
			handler.removeMessages(pullWhat);
		}
		unregisterReceiver(closeReceiver);
	} 
	 
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case pullWhat:
					coallLv.onRefreshComplete(); 
				break;
			}
		}
	};
	
	/**
	 * Finishes this screen when a "close" broadcast arrives, letting other screens close it.
	 */
	BroadcastReceiver closeReceiver = new BroadcastReceiver() { 
		@Override 
		public void onReceive(Context context, Intent intent) {
			if ("close".equals(intent.getAction())) {
				finish();
			}
		}
	};
	 
	
}
