/*
 * Runs a phone-number sign-in screen: the user types an 11-character phone number, asks for a
 * verification code, then submits the phone and code together. Each request goes through
 * RequestServerTask. getCode and signByPhone pass their own inline listeners, while
 * isPhoneAvailable passes the activity itself, whose overrides branch on the shared whichRequest
 * field. Asking for a code also starts a background countdown thread that posts messages to
 * handler, which updates the code button on the main thread. The server status picks the next
 * screen: 200 opens ThirdNewsActivity, 201 opens MainActivity, and 205 shows an already-registered
 * toast.
 */
package com.am.tutu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.am.tutu.MyApplication;
import com.am.tutu.R;
import com.am.tutu.bean.BaseBean;
import com.am.tutu.bean.SignByPhone;
import com.am.tutu.control.MyToast;
import com.am.tutu.http.HttpPostBase;
import com.am.tutu.http.RequestServerTask;
import com.am.tutu.utils.ClickUtil;
import com.am.tutu.utils.NetUtils;
import com.am.tutu.utils.SharedPreferencesUtil;
import com.am.tutu.utils.XRTextView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SignByPhoneActivity extends BaseActivity {
	private Button getCodeBtn;
	private EditText codeEt, phoneEt;
	/**
	 * Tags the request in flight so parseData and onLoadDataSuccess can tell replies apart: 0
	 * checks the phone, 1 asks for a code, 2 signs in, and -1 means nothing has been sent yet.
	 */
	private int whichRequest = -1;
	private LinearLayout ensureBtn;

	private ImageView goBack;
	/**
	 * Written by the countdown thread and read by handler on the main thread, so it is volatile.
	 */
	private volatile int timeCount;
	/**
	 * Message codes: dateWhat shows the seconds left, and againWhat restores the button.
	 */
	private final int dateWhat = 0;
	private final int againWhat = 1;
	private boolean flag = true;
	/**
	 * Ends the countdown loop; the thread sets it when timeCount reaches 0.
	 */
	private volatile boolean timeout;

	private XRTextView explain;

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
		setContentView(R.layout.activity_signbyphone);
		init();
	}

	private void init() {
		ensureBtn = (LinearLayout) findViewById(R.id.ensure_btn);
		getCodeBtn = (Button) findViewById(R.id.btn_get_code);
		codeEt = (EditText) findViewById(R.id.et_farmsize);
		phoneEt = (EditText) findViewById(R.id.et_phone);
		goBack = (ImageView) findViewById(R.id.iv_signbyphone_back);

		ensureBtn.setOnClickListener(this);
		getCodeBtn.setOnClickListener(this);
		goBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_get_code:
			if (!ClickUtil.isFastDoubleClick()) {
				String phone = phoneEt.getText().toString().trim();
				// Only the trimmed length is checked. The countdown starts right away and does not
				// wait for the server's reply to the code request.
				if (phone.length() == 11) {
					getCode();
					calculateTime();
				} else {
					new MyToast(this, "请输入正确的手机号!");
				}
			}
			break;
		case R.id.iv_signbyphone_back:
			finish();
			break;
		case R.id.ensure_btn:
			// The fast-double-click guard keeps repeated taps from sending the sign-in request
			// twice.
			if (!ClickUtil.isFastDoubleClick()) {
				judgeAvailable();
			}
			break;
		default:
			break;
		}
	}

	private void judgeAvailable() {
		// Both fields must be non-empty after trimming; otherwise a toast is shown and no request
		// is made.
		if (phoneEt.getText().toString().trim().length() != 0
				&& codeEt.getText().toString().trim().length() != 0) {
			signByPhone();
		} else {
			new MyToast(this, "输入不能为空!");
		}
	}

	private void signByPhone() {
		if (!NetUtils.isNetworkAvaliable(this)) {
			new MyToast(this, "当前网络不可用！");
		} else {
			// Set even though the result goes to the inline listener below, so the activity's own
			// parseData branch also matches this request.
			whichRequest = 2;
			List<NameValuePair> paramslist = new ArrayList<NameValuePair>();

			paramslist.add(new BasicNameValuePair("cellphone", phoneEt.getText()
					.toString().trim()));
			paramslist.add(new BasicNameValuePair("code", codeEt.getText()
					.toString().trim()));

			RequestServerTask task = new RequestServerTask(this,
					"https://203.0.113.10/rabbit2/thirdlogin/phone-login.html?type=json", paramslist,
					new RequestServerTask.OnRequestServerResultListener() {

						@Override
						public void onLoadDataSuccess(BaseBean baseBean) {

							if (baseBean != null
									&& baseBean instanceof SignByPhone) {

								// A status other than 205, 200 or 201 makes this handler do
								// nothing.
								if (205 == ((SignByPhone) baseBean).getStatus()) {
									new MyToast(SignByPhoneActivity.this,
											"该用户已经注册，请直接登录！");
								} else if (200 == ((SignByPhone) baseBean)
										.getStatus()) {

									new MyToast(SignByPhoneActivity.this, "登陆成功!");

									Intent in = new Intent();
									// The key extra carries the phone text as typed, while the
									// saved account uses the trimmed text. ThirdNewsActivity reads
									// this extra as its openId.
									in.putExtra("key", phoneEt.getText()
											.toString());
									in.putExtra("nameType", "Telephone");
									SharedPreferencesUtil
											.savePhoneAccount(
													SignByPhoneActivity.this,
													phoneEt.getText().toString()
															.trim());
									in.setClass(SignByPhoneActivity.this,
											ThirdNewsActivity.class);
									startActivity(in);
								} else if (201 == ((SignByPhone) baseBean)
										.getStatus()) {

									startActivity(new Intent(
											SignByPhoneActivity.this,
											MainActivity.class));
								}
							}
						}

						@Override
						public void onLoadDataFailed(String tag) {
							new MyToast(SignByPhoneActivity.this, "没有数据！");
						}

						@Override
						public BaseBean parseData(String data) {

							Log.i("zm_tutu", "DATA" + data);
							org.json.JSONObject datajson;
							Gson gson = null;
							SignByPhone bean = null;
							try {

								datajson = new org.json.JSONObject(data);
								// If the reply is not a JSON object or has no status key, an
								// exception is thrown, the catch leaves bean null, and the null
								// check in onLoadDataSuccess skips every branch.
								datajson.getString("status");
								Log.i("zm_tutu",
										"status" + datajson.getString("status"));
								gson = new GsonBuilder().create();
								bean = gson.fromJson(data, SignByPhone.class);

							} catch (Exception e) {
								e.printStackTrace();
							}
							return bean;
						}
					});
			task.execute(BaseBean.class);

		}

	}

	/**
	 * Sends only the phone number. The reply is handled by this activity's own overrides under
	 * whichRequest 0, which request a code and start the countdown when the status is 200.
	 */
	private void isPhoneAvailable(String phone) {
		if (!NetUtils.isNetworkAvaliable(this)) {
			new MyToast(this, "当前网络不可用！");
		} else {
			whichRequest = 0;
			List<NameValuePair> paramslist = new ArrayList<NameValuePair>();

			paramslist.add(new BasicNameValuePair("cellphone", phone));

			RequestServerTask task = new RequestServerTask(this,
					"https://203.0.113.10/rabbit2/thirdlogin/phone-login.html?type=json", paramslist, this);
			task.execute(BaseBean.class);

		}
	}

	private void getCode() {

		if (!NetUtils.isNetworkAvaliable(this)) {
			new MyToast(this, "当前网络不可用！");
		} else {
			whichRequest = 1;
			List<NameValuePair> paramslist = new ArrayList<NameValuePair>();
			paramslist.add(new BasicNameValuePair("cellphone", phoneEt.getText()
					.toString().trim()));
			// The methodType parameter asks the same endpoint for a code instead of a sign-in.
			paramslist.add(new BasicNameValuePair("methodType", "getCode"));

			RequestServerTask task = new RequestServerTask(this,
					"https://203.0.113.10/rabbit2/thirdlogin/phone-login.html?type=json", paramslist,
					new RequestServerTask.OnRequestServerResultListener() {

						@Override
						public void onLoadDataSuccess(BaseBean baseBean) {

							if (baseBean != null
									&& baseBean instanceof SignByPhone) {
								// Only status 205 gives feedback here; any other status is silent.
								if (205 == ((SignByPhone) baseBean).getStatus()) {
									new MyToast(SignByPhoneActivity.this,
											"该用户已经注册，请直接登录！");
								}
							}
						}

						@Override
						public void onLoadDataFailed(String tag) {
							new MyToast(SignByPhoneActivity.this, "没有数据！");
						}

						@Override
						public BaseBean parseData(String data) {
							Log.i("zm_tutu", "DATA" + data);
							org.json.JSONObject datajson;
							Gson gson = null;
							SignByPhone bean = null;
							try {

								datajson = new org.json.JSONObject(data);
								datajson.getString("status");
								Log.i("zm_tutu",
										"status" + datajson.getString("status"));
								gson = new GsonBuilder().create();
								bean = gson.fromJson(data, SignByPhone.class);

							} catch (Exception e) {
								e.printStackTrace();
							}
							return bean;
						}
					});
			task.execute(BaseBean.class);

		}
	}

	/**
	 * 计算时间
	 */
	private void calculateTime() {
		// Starts at 61 because the loop decrements before posting. The first update shows 60;
		// after 60 ticks of about one second, timeCount is 0, the button shows 0, and then
		// againWhat re-enables it.
		timeCount = 61;
		// Clears the flag left true by a previous countdown so the new loop runs.
		timeout = false;
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (!timeout) {
					timeCount--;
					Message msg = new Message();
					msg.what = dateWhat;
					// The dateWhat message is sent before againWhat on the last tick, so the
					// button ends up showing the retry text rather than a count.
					handler.sendMessage(msg);

					if (timeCount == 0) {
						timeout = true;
						Message againMsg = new Message();
						againMsg.what = againWhat;
						handler.sendMessage(againMsg);
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Serves requests that pass this activity as their listener. getCode, called in the 200
	 * branch, changes whichRequest to 1 before the next reply arrives.
	 */
	@Override
	public void onLoadDataSuccess(BaseBean baseBean) {
		super.onLoadDataSuccess(baseBean);
		if (whichRequest == 0) {
			if (baseBean instanceof SignByPhone) {
				if (200 == ((SignByPhone) baseBean).getStatus()) {
					getCode();
					calculateTime();
				} else if (205 == ((SignByPhone) baseBean).getStatus()) {
					new MyToast(this, "该用户已经注册，请直接登陆");
				} else {
					// For any status other than 200 or 205, the server's own message is shown.
					new MyToast(this, ((SignByPhone) baseBean).getMessage());
				}

			}

		} else if (whichRequest == 1) {
			if (baseBean instanceof SignByPhone) {

			}
		} else if (whichRequest == 2) {
			if (baseBean instanceof SignByPhone) {

				if (200 == ((SignByPhone) baseBean).getStatus()) {
					new MyToast(this, "登陆成功!");
					Intent in = new Intent();
					in.putExtra("key", phoneEt.getText().toString());
					in.putExtra("nameType", "Telephone");
					in.setClass(this, ThirdNewsActivity.class);
					startActivity(in);
				} else if (201 == ((SignByPhone) baseBean).getStatus()) {
					startActivity(new Intent(SignByPhoneActivity.this,
							MainActivity.class));
				} else if (205 == ((SignByPhone) baseBean).getStatus()) {
					new MyToast(this, "该用户已经注册，请直接登陆");
				}
			}

		}
	}

	/**
	 * Built as a field initializer while the activity is constructed, so it is tied to the main
	 * thread's looper and may touch the button.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == dateWhat) {
				getCodeBtn.setText("剩余" + timeCount + "秒");
				// The button stays unclickable for the whole countdown, which keeps a second
				// countdown thread from starting while one is running.
				getCodeBtn.setClickable(false);
			} else if (msg.what == againWhat) {
				getCodeBtn.setText("重新获取");
				getCodeBtn.setClickable(true);
			}
		}
	};

	@Override
	public void onLoadDataFailed(String tag) {
		super.onLoadDataFailed(tag);
		new MyToast(this, "没有数据！");
	}

	/**
	 * All three branches parse the reply the same way with Gson into SignByPhone. Any other
	 * whichRequest value, such as the initial -1, yields null.
	 */
	@Override
	public BaseBean parseData(String data) {
		Gson gson = null;
		if (whichRequest == 0) {
			Log.i("zm_tutu", "DATA" + data);

			SignByPhone bean = null;
			try {

				gson = new GsonBuilder().create();
				bean = gson.fromJson(data, SignByPhone.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		} else if (whichRequest == 1) {

			SignByPhone bean = null;
			try {

				gson = new GsonBuilder().create();
				bean = gson.fromJson(data, SignByPhone.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		} else if (whichRequest == 2) {

			SignByPhone bean = null;
			try {

				gson = new GsonBuilder().create();
				bean = gson.fromJson(data, SignByPhone.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		} else {

			return null;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued dateWhat updates so they do not run after the activity is destroyed.
		handler.removeMessages(dateWhat);
	}

}
