/*
 * Changes the login password. onClick checks that the old and new entries are filled and that the
 * new one matches its confirmation, changePsd checks the network and posts both passwords, and the
 * success handler, on status 200, stores the new password for the saved account and finishes.
 * newPsd carries the submitted value from the request to that handler.
 */
package com.am.tutu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.am.tutu.MyApplication;
import com.am.tutu.R;
import com.am.tutu.bean.BaseBean;
import com.am.tutu.bean.IsSuceedBean;
import com.am.tutu.control.MyToast;
import com.am.tutu.http.HttpPostBase;
import com.am.tutu.http.RequestServerTask;
import com.am.tutu.utils.NetUtils;
import com.am.tutu.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 修改登录密码
 */
public class ChangePsdActivity extends BaseActivity {
	private EditText oldEt, newEt, confirmEt;
	/**
	 * Set just before the request is sent and read only on success to update the stored
	 * credentials.
	 */
	private String newPsd;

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
		setContentView(R.layout.activity_change_psd);
		ImageView backIv = (ImageView) findViewById(R.id.iv_change_psd_back);
		oldEt = (EditText) findViewById(R.id.et_old_psd);
		newEt = (EditText) findViewById(R.id.et_new_psd);
		confirmEt = (EditText) findViewById(R.id.et_confirm_psd);
		LinearLayout ensureBtn = (LinearLayout) findViewById(R.id.ensure_btn);
		backIv.setOnClickListener(this);
		ensureBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_change_psd_back:
			finish();
			break;
		case R.id.ensure_btn:
			String oldPsd = oldEt.getText().toString().trim();
			String psd = newEt.getText().toString().trim();
			// Inputs are trimmed first, so an entry of only spaces counts as empty.
			if (oldPsd.length() == 0 || psd.length() == 0) {
				new MyToast(this, "输入不能为空！");
			} else if (!psd.equals(confirmEt.getText().toString().trim())) {
				new MyToast(this, "两次输入的密码不一致！");
			} else {
				changePsd(oldPsd, psd);
			}
			break;
		default:
			break;
		}
	}

	private void changePsd(String oldPsd, String psd) {
		// With no network nothing is sent and newPsd keeps its previous value.
		if (!NetUtils.isNetworkAvaliable(this)) {
			new MyToast(this, "当前网络不可用！");
			return;
		}
		newPsd = psd;
		List<NameValuePair> paramslist = new ArrayList<NameValuePair>();
		paramslist.add(new BasicNameValuePair("oldPassword", oldPsd));
		paramslist.add(new BasicNameValuePair("newPassword", psd));
		RequestServerTask task = new RequestServerTask(this, URL_CHANGE_PASSWORD, paramslist, this);
		// Shown to the user while the request runs.
		task.setPromptMessage("正在提交...");
		task.execute(BaseBean.class);
	}

	@Override
	public BaseBean parseData(String data) {
		Gson gson = new GsonBuilder().create();
		return gson.fromJson(data, IsSuceedBean.class);
	}

	@Override
	public void onLoadDataSuccess(BaseBean baseBean) {
		super.onLoadDataSuccess(baseBean);
		IsSuceedBean bean = (IsSuceedBean) baseBean;
		if (bean.getStatus() == 200) {
			// Keeps the stored account name and replaces its password, so the saved credentials
			// match the ones just accepted by the server.
			SharedPreferencesUtil.saveAccount(this, SharedPreferencesUtil.getAccount(this), newPsd);
			new MyToast(this, "密码修改成功！");
			finish();
		} else {
			// Any other status leaves the screen open with the server's message.
			new MyToast(this, bean.getMessage());
		}
	}

	@Override
	public void onLoadDataFailed(String tag) {
		super.onLoadDataFailed(tag);
		new MyToast(this, tag);
	}
}
