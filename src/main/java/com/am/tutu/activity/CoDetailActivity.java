/*
 * Shows one income or expense record, fetched by id, and lets the user delete it. onCreate reads
 * the record id and type from the Intent, sets the title, then calls postData(false) to fetch. The
 * delete icon opens a confirmation dialog whose positive button calls postData(true). postData
 * builds a RequestServerTask whose parseData turns the JSON reply into a DetailBean.
 * onLoadDataSuccess then either fills the text views or, after a delete, shows a toast, broadcasts
 * a refresh and finishes.
 */
package com.am.tutu.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.tutu.MyApplication;
import com.am.tutu.R;
import com.am.tutu.bean.BaseBean;
import com.am.tutu.bean.DetailBean;
import com.am.tutu.control.MyToast;
import com.am.tutu.http.HttpPostBase;
import com.am.tutu.http.RequestServerTask;
import com.am.tutu.utils.NetUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CoDetailActivity extends BaseActivity {
	
	TextView titleTv;
	ImageView delIv;
	ImageView backIv;
	String coId;
	/**
	 * Holds the type extra only until onCreate replaces it with the title text shown in titleTv.
	 */
	String typeStr;
	private TextView dateTv;
	private TextView addtypeTv;
	private TextView priceTv;
	private TextView moneyTv;
	private TextView countTv;
	private TextView standardTv;
	private TextView businessTv;
	private TextView phoneTv;
	
	/**
	 * Pairs with MobclickAgent.onPause so Umeng analytics sees each visible session of this
	 * screen.
	 */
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
		setContentView(R.layout.activity_codetail);
		
		coId = getIntent().getStringExtra("coId");
		typeStr = getIntent().getStringExtra("type");
		// Calling equals on the constant avoids a null dereference; any other type, including a
		// missing extra, gets the expense title.
		if (TYPE_COME.equals(typeStr)) {
			typeStr = "收入明细";
		} else {
			typeStr = "支出明细";
		}
		// Must run after typeStr is set, because it becomes the title, and before postData, whose
		// callbacks write into these views.
		initViews();
		postData(false);
	}
	
	private void initViews() {
		backIv = (ImageView) findViewById(R.id.iv_codetail_back);
		titleTv = (TextView) findViewById(R.id.tv_codetail_title);
		delIv = (ImageView) findViewById(R.id.iv_codetail_delete);
		dateTv = (TextView) findViewById(R.id.tv_codetail_date);
		addtypeTv = (TextView) findViewById(R.id.tv_codetail_addtype);
		priceTv = (TextView) findViewById(R.id.tv_codetail_price);
		moneyTv = (TextView) findViewById(R.id.tv_codetail_money);
		countTv = (TextView) findViewById(R.id.tv_codetail_count);
		standardTv = (TextView) findViewById(R.id.tv_codetail_standard);
		businessTv = (TextView) findViewById(R.id.tv_codetail_buyer);
		phoneTv = (TextView) findViewById(R.id.tv_codetail_phone);
		
		backIv.setOnClickListener(clickListener);
		delIv.setOnClickListener(clickListener);
		titleTv.setText(typeStr);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_codetail_back:
				finish();
				break;
			case R.id.iv_codetail_delete:
				deleteTip();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * isDelete picks the get or delete method; both requests send only the record id.
	 */
	private void postData(boolean isDelete) {
		// With no network, nothing is sent and no message is shown.
		if (NetUtils.isNetworkAvaliable(CoDetailActivity.this)) {
			//请求参数
			String url = "http://203.0.113.10/rabbit2/payincome/pay-income-process.html?methodType=get&type=json";
			if (isDelete) {
				 url = "http://203.0.113.10/rabbit2/payincome/pay-income-process.html?methodType=delete&type=json";
			}
			List<NameValuePair> paramslist = new ArrayList<NameValuePair>();
			paramslist.add(new BasicNameValuePair("id", coId));
			RequestServerTask task = new RequestServerTask(CoDetailActivity.this,
					url, paramslist, 
					new RequestServerTask.OnRequestServerResultListener() {
						@Override
						public void onLoadDataSuccess(BaseBean baseBean) {
							if (!isDelete) {
								Log.i("zm_tutu", "COMEOUTDETAIL");
								DetailBean bean;
								try {
									// The instanceof test skips the view updates when the task
									// hands back some other BaseBean.
									if(baseBean instanceof DetailBean){
										bean = (DetailBean) baseBean;
										// Only the first ten characters of the add time are shown.
										// Any throw while setting these views is caught and
										// printed, leaving later fields unchanged.
										dateTv.setText(bean.getAddTime().subSequence(0, 10));
										addtypeTv.setText(bean.getAddType());
										priceTv.setText(bean.getPrice());
										moneyTv.setText(bean.getMoney());
										countTv.setText(bean.getAmount());
										standardTv.setText(bean.getStandard());
										phoneTv.setText(bean.getBusinessPhone());
										businessTv.setText(bean.getBusiness());
									}
								} catch (Throwable e) {
									e.printStackTrace();
								}
							}else {
								//删除成功，发送刷新广播
								new MyToast(CoDetailActivity.this,"删除成功");
								// Both the action and the extra are "Refresh", for any receiver
								// listening for that action; the screen then closes because the
								// record is gone.
								Intent intent = new Intent("Refresh");
								intent.putExtra("Refresh", "Refresh");
								sendBroadcast(intent);
								finish();
							}

						}

						@Override
						public void onLoadDataFailed(String tag) {
							// A failed fetch is only logged; a failed delete is told and the
							// screen stays.
							Log.d("zm_tutu","tag---->  "+tag);
							if (isDelete) {
								new MyToast(CoDetailActivity.this, "删除失败");
							}
						}

						@Override
						public BaseBean parseData(String data) {
							// Only status 200 gives a bean (an empty one for delete); another
							// status, a fetch without "r" or a parse error returns null.
							DetailBean bean = null;

							try {
								JSONObject obj = new JSONObject(data);
								String status = obj.getString("status");
								String res = obj.optString("r");
								if (SUCCESS_STATUS.equals(status) && !isDelete) {
									// The record JSON in "r" is mapped onto DetailBean fields by
									// Gson.
									Gson gson = new GsonBuilder()
									.create();
									bean = gson.fromJson(res, new TypeToken<DetailBean>() {
									}.getType());		
								} else if (SUCCESS_STATUS.equals(status)) {
									bean = new DetailBean();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							return bean;
						}

					});
			// The request runs asynchronously; the listener callbacks above deliver its result.
			task.execute(BaseBean.class);
		}
	}
	
	/**
	 * Deletion happens only through this confirmation, so a single tap on the icon never removes
	 * the record.
	 */
	private void deleteTip() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("删除提示");
		builder.setMessage("确定要删除本条明细吗?");
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//删除当前项
				postData(true);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling only closes the dialog; the record and screen are left as they are.
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
}
