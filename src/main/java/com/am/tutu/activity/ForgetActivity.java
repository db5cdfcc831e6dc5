/*
 * Resets a forgotten login password in two steps against the same URL_FORGET endpoint. First the
 * user asks for a code for an 11-character phone number, then submits the phone, the code and a
 * new password. Both buttons pass a fast-double-click guard and local checks before calling send,
 * whose getCode flag decides which parameters are posted and which toast follows success. The
 * request uses an anonymous listener rather than the activity itself, and its parseData checks for
 * a status field before mapping the reply to IsSuceedBean.
 */
package com.am.tutu.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.am.tutu.MyApplication;
import com.am.tutu.R;
import com.am.tutu.bean.BaseBean;
import com.am.tutu.bean.IsSuceedBean;
import com.am.tutu.control.MyToast;
import com.am.tutu.http.HttpPostBase;
import com.am.tutu.http.RequestServerTask;
import com.am.tutu.utils.ClickUtil;
import com.am.tutu.utils.NetUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 忘记登录密码：手机号和验证码重设密码
 */
public class ForgetActivity extends BaseActivity {
	private EditText phoneEt, codeEt, passwordEt;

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
		setContentView(R.layout.activity_forget);
		phoneEt = (EditText) findViewById(R.id.et_forget_phone);
		codeEt = (EditText) findViewById(R.id.et_forget_code);
		passwordEt = (EditText) findViewById(R.id.et_forget_password);
		findViewById(R.id.tv_forget_back).setOnClickListener(this);
		findViewById(R.id.btn_forget_code).setOnClickListener(this);
		findViewById(R.id.btn_forget).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_forget_back:
			finish();
			break;
		case R.id.btn_forget_code:
			if (!ClickUtil.isFastDoubleClick()) {
				// Only the length of the trimmed text is checked, so any 11 characters pass; e.g.
				// a 10-digit entry gets the wrong-phone toast and no request is sent.
				if (phoneEt.getText().toString().trim().length() == 11) {
					send(true);
				} else {
					new MyToast(this, "请输入正确的手机号!");
				}
			}
			break;
		case R.id.btn_forget:
			if (!ClickUtil.isFastDoubleClick()) {
				if (phoneEt.getText().toString().trim().length() != 0
						&& codeEt.getText().toString().trim().length() != 0
						&& passwordEt.getText().toString().length() != 0) {
					send(false);
				} else {
					new MyToast(this, "输入不能为空!");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码，或提交新密码
	 */
	private void send(final boolean getCode) {
		if (!NetUtils.isNetworkAvaliable(this)) {
			new MyToast(this, "当前网络不可用！");
			return;
		}
		List<NameValuePair> paramslist = new ArrayList<NameValuePair>();
		paramslist.add(new BasicNameValuePair("cellphone", phoneEt.getText().toString().trim()));
		// With getCode true only cellphone and methodType=getCode are posted; otherwise cellphone,
		// code and password are posted, without methodType.
		if (getCode) {
			paramslist.add(new BasicNameValuePair("methodType", "getCode"));
		} else {
			paramslist.add(new BasicNameValuePair("code", codeEt.getText().toString().trim()));
			paramslist.add(new BasicNameValuePair("password", passwordEt.getText().toString()));
		}
		RequestServerTask task = new RequestServerTask(this, URL_FORGET, paramslist,
				new RequestServerTask.OnRequestServerResultListener() {

					@Override
					public void onLoadDataSuccess(BaseBean baseBean) {
						IsSuceedBean bean = (IsSuceedBean) baseBean;
						if (200 != bean.getStatus()) {
							new MyToast(ForgetActivity.this, bean.getMessage());
						} else if (getCode) {
							new MyToast(ForgetActivity.this, "验证码已发送!");
						} else {
							new MyToast(ForgetActivity.this, "密码重设成功，请登录!");
							// Only a successful reset closes the screen; a sent code keeps it open
							// so the user can enter the code.
							finish();
						}
					}

					@Override
					public void onLoadDataFailed(String tag) {
						new MyToast(ForgetActivity.this, tag);
					}

					@Override
					public BaseBean parseData(String data) {
						Log.i(TAG, "DATA" + data);
						try {
							// Throws when the reply is not JSON or has no status key, which leads
							// to the catch block and a null result instead of a bean.
							new JSONObject(data).getString(STATUS);
							Gson gson = new GsonBuilder().create();
							return gson.fromJson(data, IsSuceedBean.class);
						} catch (Exception e) {
							e.printStackTrace();
							return null;
						}
					}
				});
		task.execute(BaseBean.class);
	}
}
