/*
 * Collects farm details after a sign-in and sends them to the server to complete the account.
 * onCreate reads the key extra (stored as openId) and the nameType extra from the starting Intent,
 * and send posts them with the four form fields. A status of 200 opens MainActivity; any other
 * status shows a failure toast.
 */
package com.am.tutu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.am.tutu.MyApplication;
import com.am.tutu.R;
import com.am.tutu.bean.BaseBean;
import com.am.tutu.bean.ThirdBean;
import com.am.tutu.control.MyToast;
import com.am.tutu.http.HttpPostBase;
import com.am.tutu.http.RequestServerTask;
import com.am.tutu.utils.NetUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ThirdNewsActivity extends BaseActivity implements View.OnClickListener {
	private EditText farmName, farmSize, farmQQ, breedType;
	private LinearLayout ensuerBtn;
	private String TAG = "ThirdNewsActivity";
	/**
	 * Both come from the Intent extras and are sent unchanged as the nameType and key parameters;
	 * SignByPhoneActivity supplies the phone text and "Telephone".
	 */
	private String nameType,openId;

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
		setContentView(R.layout.activity_thirdnews);
		Intent in = getIntent();
		openId = in.getStringExtra("key");
		nameType = in.getStringExtra("nameType");
		Log.i(TAG, "openId" + openId);
		init();
	}

	public void init() {
		farmName = (EditText) findViewById(R.id.third_et_farmname);
		farmSize = (EditText) findViewById(R.id.third_et_farmsize);
		farmQQ = (EditText) findViewById(R.id.third_et_qq);
		breedType = (EditText) findViewById(R.id.third_et_farmtype);
		ensuerBtn = (LinearLayout) findViewById(R.id.ensure_btn);
		ensuerBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only ensure_btn is handled here; other views reach only super.onClick.
		switch (v.getId()) {

		case R.id.ensure_btn:
			// Every one of the four fields must be non-empty after trimming, but send receives the
			// untrimmed text.
			if (!(farmQQ.getText().toString().trim().length() == 0
					|| farmSize.getText().toString().trim().length() == 0
					|| farmName.getText().toString().trim().length() == 0 || breedType
					.getText().toString().trim().length() == 0)) {
				send(farmName.getText().toString(), farmSize.getText()
						.toString(), farmQQ.getText().toString(), breedType
						.getText().toString());
			} else {
				new MyToast(this, "输入不能为空!");
			}
			break;

		}
	}

	private void send(final String farmName, final String farmSize,
			final String farmQQ, final String breedType) {

		if (!NetUtils.isNetworkAvaliable(this)) {
			new MyToast(this, "当前网络不可用！");
		} else {
			List<NameValuePair> paramslist = new ArrayList<NameValuePair>();

			// methodType "add" selects the completion action on the third-login endpoint.
			paramslist.add(new BasicNameValuePair("methodType", "add"));
			paramslist.add(new BasicNameValuePair("nameType", nameType));
			paramslist.add(new BasicNameValuePair("key", openId));
			paramslist.add(new BasicNameValuePair("name", farmName));
			paramslist.add(new BasicNameValuePair("breedSize", farmSize));
			paramslist.add(new BasicNameValuePair("qq", farmQQ));
			paramslist.add(new BasicNameValuePair("breedType", breedType));
			RequestServerTask task = new RequestServerTask(this,
					"https://203.0.113.10/rabbit2/thirdlogin/third-login.html?type=json", paramslist,
					new RequestServerTask.OnRequestServerResultListener() {

						@Override
						public void onLoadDataSuccess(BaseBean baseBean) {
							// A null bean from a failed parse skips both branches, so no toast
							// appears.
							if (baseBean != null
									&& baseBean instanceof ThirdBean) {
								if (200 == ((ThirdBean) baseBean).getStatus()) {
									new MyToast(ThirdNewsActivity.this, "完善成功！");
									startActivity(new Intent(
											ThirdNewsActivity.this,
											MainActivity.class));
								} else {
									new MyToast(ThirdNewsActivity.this, "完善失败！");
								}
							}
						}

						@Override
						public void onLoadDataFailed(String tag) {
							new MyToast(ThirdNewsActivity.this, "没有数据！");
						}

						@Override
						public BaseBean parseData(String data) {
							ThirdBean bean = null;
							Log.i(TAG, "data" + data);
							try {

								Gson gson = new GsonBuilder().create();
								bean = gson.fromJson(data, ThirdBean.class);

							} catch (Exception e) {
								e.printStackTrace();
							}
							return bean;
						}
					});
			task.execute(BaseBean.class);

		}

	}

}
