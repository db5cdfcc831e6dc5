package com.am.tutu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.am.tutu.MyApplication;
import com.am.tutu.R;
import com.am.tutu.bean.BaseBean;
import com.am.tutu.bean.IsSuceedBean;
import com.am.tutu.control.MyToast;
import com.am.tutu.http.HttpPostBase;
import com.am.tutu.http.RequestServerTask;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 修改收支密码
 */
public class ChangeInPsdActivity extends BaseActivity {
	private EditText oldEt, newEt, againEt;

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
		setContentView(R.layout.activity_change_inpsd);
		oldEt = (EditText) findViewById(R.id.et_inpsd_old);
		newEt = (EditText) findViewById(R.id.et_inpsd_new);
		againEt = (EditText) findViewById(R.id.et_inpsd_again);
		findViewById(R.id.tv_inpsd_back).setOnClickListener(this);
		findViewById(R.id.btn_inpsd_ensure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_inpsd_back:
				finish();
				break;
			case R.id.btn_inpsd_ensure:
				String psd = newEt.getText().toString().trim();
				if (psd.length() == 0) {
					new MyToast(this, "输入不能为空！");
				} else if (!psd.equals(againEt.getText().toString().trim())) {
					new MyToast(this, "两次输入的密码不一致！");
				} else {
					List<NameValuePair> paramslist = new ArrayList<NameValuePair>();
					paramslist.add(new BasicNameValuePair("password", oldEt.getText().toString().trim()));
					paramslist.add(new BasicNameValuePair("newPassword", psd));
					new RequestServerTask(this, URL_CHANGE_INPASSWORD, paramslist, this).execute(BaseBean.class);
				}
				break;
		}
	}

	@Override
	public BaseBean parseData(String data) {
		return new Gson().fromJson(data, IsSuceedBean.class);
	}

	@Override
	public void onLoadDataSuccess(BaseBean baseBean) {
		IsSuceedBean bean = (IsSuceedBean) baseBean;
		if (bean.getStatus() == 200) {
			new MyToast(this, "收支密码修改成功！");
			finish();
		} else {
			new MyToast(this, bean.getMessage());
		}
	}

	@Override
	public void onLoadDataFailed(String tag) {
		new MyToast(this, tag);
	}
}
