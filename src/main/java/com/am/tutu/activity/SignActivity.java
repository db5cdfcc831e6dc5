/*
 * Hosts the sign-in and registration forms in one layout and swaps between them by visibility.
 * Sign-in checks the inputs and the network, posts account and password, and on status 200 saves
 * the credentials and calls goOn, which opens gesture-lock setup or the main screen and finishes.
 * Registration sends one of two requests: a code request with only the phone and a "getCode"
 * method type, or a full registration with phone, code and password. On a successful registration
 * the form switches back to sign-in with the phone filled in. Each request has its own anonymous
 * listener whose parseData calls the shared parse helper with the bean type it expects.
 */
package com.am.tutu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.am.tutu.MyApplication;
import com.am.tutu.R;
import com.am.tutu.bean.BaseBean;
import com.am.tutu.bean.IsSuceedBean;
import com.am.tutu.bean.PhoneBean;
import com.am.tutu.control.MyToast;
import com.am.tutu.http.HttpPostBase;
import com.am.tutu.http.RequestServerTask;
import com.am.tutu.interf.QQInterface;
import com.am.tutu.interf.WechatInterface;
import com.am.tutu.utils.ClickUtil;
import com.am.tutu.utils.NetUtils;
import com.am.tutu.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 登录（账号密码）和注册新账号，以及手机号、QQ、微信登录的入口
 */
public class SignActivity extends BaseActivity {
	private EditText accountEt, passwordEt;
	private EditText registerPhoneEt, registerCodeEt, registerPasswordEt;
	/**
	 * Only one of these panels is visible at a time; the two toggle links swap them.
	 */
	private View signRoot, registerRoot;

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
		setContentView(R.layout.activity_sign);
		init();
	}

	private void init() {
		accountEt = (EditText) findViewById(R.id.et_account);
		passwordEt = (EditText) findViewById(R.id.et_password);
		registerPhoneEt = (EditText) findViewById(R.id.et_register_phone);
		registerCodeEt = (EditText) findViewById(R.id.et_register_code);
		registerPasswordEt = (EditText) findViewById(R.id.et_register_password);
		signRoot = findViewById(R.id.sign_root);
		registerRoot = findViewById(R.id.register_root);
		// Prefills the account box with the account saved by an earlier successful sign-in.
		accountEt.setText(SharedPreferencesUtil.getAccount(this));

		// All ten clickable views go to onClick.
		int[] ids = {R.id.btn_sign, R.id.tv_to_register, R.id.tv_forget_password, R.id.tv_sign_phone, R.id.tv_sign_qq,
				R.id.tv_sign_wechat, R.id.btn_register_code, R.id.tv_agreement, R.id.btn_register, R.id.tv_to_sign};
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_sign:
			if (!ClickUtil.isFastDoubleClick()) {
				sign();
			}
			break;
		case R.id.tv_to_register:
			signRoot.setVisibility(View.GONE);
			registerRoot.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_to_sign:
			registerRoot.setVisibility(View.GONE);
			signRoot.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_forget_password:
			startActivity(new Intent(this, ForgetActivity.class));
			break;
		case R.id.tv_sign_phone:
			startActivity(new Intent(this, SignByPhoneActivity.class));
			break;
		case R.id.tv_sign_qq:
			if (!ClickUtil.isFastDoubleClick()) {
				new QQInterface(this).qqLogin();
			}
			break;
		case R.id.tv_sign_wechat:
			if (!ClickUtil.isFastDoubleClick()) {
				new WechatInterface(this).wechatLogin();
			}
			break;
		case R.id.tv_agreement:
			startActivity(new Intent(this, AgreementActivity.class));
			break;
		case R.id.btn_register_code:
			if (!ClickUtil.isFastDoubleClick()) {
				// A code is requested only when the trimmed phone has exactly 11 characters; only
				// the length is checked.
				if (registerPhoneEt.getText().toString().trim().length() == 11) {
					register(true);
				} else {
					new MyToast(this, "请输入正确的手机号!");
				}
			}
			break;
		case R.id.btn_register:
			if (!ClickUtil.isFastDoubleClick()) {
				// The password isn't trimmed, so spaces alone count as non-empty.
				if (registerPhoneEt.getText().toString().trim().length() != 0
						&& registerCodeEt.getText().toString().trim().length() != 0
						&& registerPasswordEt.getText().toString().length() != 0) {
					register(false);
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
	 * 账号密码登录，成功后保存账号
	 */
	private void sign() {
		// The account is trimmed but the password is sent exactly as typed.
		final String account = accountEt.getText().toString().trim();
		final String password = passwordEt.getText().toString();
		if (account.length() == 0 || password.length() == 0) {
			new MyToast(this, "输入不能为空!");
			return;
		}
		if (!NetUtils.isNetworkAvaliable(this)) {
			new MyToast(this, "当前网络不可用！");
			return;
		}
		List<NameValuePair> paramslist = new ArrayList<NameValuePair>();
		paramslist.add(new BasicNameValuePair("account", account));
		paramslist.add(new BasicNameValuePair("password", password));
		RequestServerTask task = new RequestServerTask(this, URL_SIGN, paramslist,
				new RequestServerTask.OnRequestServerResultListener() {

					@Override
					public void onLoadDataSuccess(BaseBean baseBean) {
						// The cast relies on parse having built an IsSuceedBean; credentials are
						// saved before leaving so the next start can prefill the account.
						if (200 == ((IsSuceedBean) baseBean).getStatus()) {
							SharedPreferencesUtil.saveAccount(SignActivity.this, account, password);
							new MyToast(SignActivity.this, "登录成功!");
							goOn();
						} else {
							new MyToast(SignActivity.this, "账号或密码错误!");
						}
					}

					@Override
					public void onLoadDataFailed(String tag) {
						new MyToast(SignActivity.this, tag);
					}

					@Override
					public BaseBean parseData(String data) {
						return parse(data, IsSuceedBean.class);
					}
				});
		// Sets the text the task shows as its prompt while the sign-in request runs.
		task.setPromptMessage("正在登录...");
		task.execute(BaseBean.class);
	}

	/**
	 * 第一次登录先设置手势密码，否则进入主界面
	 */
	private void goOn() {
		// No gesture stored under LOCK_KEY in the LOCK preferences marks a first login, so lock
		// setup opens with LOGIN_TIME set to true.
		if (getSharedPreferences(LOCK, MODE_PRIVATE).getString(LOCK_KEY, null) == null) {
			startActivity(new Intent(this, LockSetupActivity.class).putExtra(LOGIN_TIME, true));
		} else {
			startActivity(new Intent(this, MainActivity.class));
		}
		// The sign screen closes either way, so back doesn't return to it after signing in.
		finish();
	}

	/**
	 * 注册：获取验证码，或用手机号、验证码和密码注册
	 */
	private void register(final boolean getCode) {
		if (!NetUtils.isNetworkAvaliable(this)) {
			new MyToast(this, "当前网络不可用！");
			return;
		}
		final String phone = registerPhoneEt.getText().toString().trim();
		List<NameValuePair> paramslist = new ArrayList<NameValuePair>();
		paramslist.add(new BasicNameValuePair("cellphone", phone));
		if (getCode) {
			paramslist.add(new BasicNameValuePair("methodType", "getCode"));
		} else {
			// As with sign-in, the code is trimmed while the password is sent as typed.
			paramslist.add(new BasicNameValuePair("code", registerCodeEt.getText().toString().trim()));
			paramslist.add(new BasicNameValuePair("password", registerPasswordEt.getText().toString()));
		}
		// getCode picks the endpoint: URL_CODE for the code request, URL_REGISTER for
		// registration.
		RequestServerTask task = new RequestServerTask(this, getCode ? URL_CODE : URL_REGISTER, paramslist,
				new RequestServerTask.OnRequestServerResultListener() {

					@Override
					public void onLoadDataSuccess(BaseBean baseBean) {
						PhoneBean bean = (PhoneBean) baseBean;
						// A non-200 status shows the server's own message; a 200 status is
						// reported according to which request was sent.
						if (200 != bean.getStatus()) {
							new MyToast(SignActivity.this, bean.getMessage());
						} else if (getCode) {
							new MyToast(SignActivity.this, "验证码已发送!");
						} else {
							new MyToast(SignActivity.this, "注册成功，请登录!");
							// Puts the registered phone into the account box with an empty
							// password and returns to the sign-in panel.
							accountEt.setText(phone);
							passwordEt.setText("");
							registerRoot.setVisibility(View.GONE);
							signRoot.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onLoadDataFailed(String tag) {
						new MyToast(SignActivity.this, tag);
					}

					@Override
					public BaseBean parseData(String data) {
						return parse(data, PhoneBean.class);
					}
				});
		task.execute(BaseBean.class);
	}

	/**
	 * Logs the raw reply, then requires a STATUS field, since getString throws when it is missing,
	 * before Gson maps the whole text into the given type; any exception yields null.
	 */
	private BaseBean parse(String data, Class<? extends BaseBean> type) {
		Log.i(TAG, "DATA" + data);
		try {
			new JSONObject(data).getString(STATUS);
			Gson gson = new GsonBuilder().create();
			return gson.fromJson(data, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
