/*
 * Runs a QQ login through ShareSDK, then signs the returned account in with the app's server.
 * qqLogin clears any stored QQ authorization and requests the user's info, with this object as
 * listener. ShareSDK answers through onComplete, onError or onCancel; each posts a message that
 * handleMessage turns into a short toast chosen by arg1. On completion, the user name and id are
 * read from the platform's stored data and saved through SharedPreferencesUtil. signIn then posts
 * the id as "key" to the third-login endpoint and opens a screen chosen by the status in the
 * reply.
 */
package com.am.tutu.interf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.am.tutu.activity.MainActivity;
import com.am.tutu.activity.ThirdNewsActivity;
import com.am.tutu.bean.BaseBean;
import com.am.tutu.bean.ThirdBean;
import com.am.tutu.control.MyToast;
import com.am.tutu.http.RequestServerTask;
import com.am.tutu.utils.NetUtils;
import com.am.tutu.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mob.tools.utils.UIHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class QQInterface implements Handler.Callback, PlatformActionListener {
	/**
	 * All three callbacks use this same what value; handleMessage tells them apart only by arg1 (1
	 * complete, 2 error, 3 cancel).
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;
	private String userName;
	private String openId;
	private Context qqContext;
	private String TAG = "QQInterface";
	private Activity activity;

	public QQInterface(Context qqContext) {
		super();
		this.qqContext = qqContext;
		// The Context must be an Activity or this cast throws; the activity is needed to run
		// signIn on the UI thread and to start and finish screens.
		this.activity = (Activity) qqContext;
	}

	public void qqLogin() {

		ShareSDK.initSDK(qqContext);
		Platform platform = ShareSDK.getPlatform(QQ.NAME);
		// Removing the stored account and clearing cookies on authorize drops the previous
		// session, so each call makes the user authorize again instead of reusing a saved login.
		platform.removeAccount();
		ShareSDK.removeCookieOnAuthorize(true);
		platform.setPlatformActionListener(this);
		// showUser(null) asks for the authorized user's own info; its outcome arrives through the
		// listener set on the line above.
		platform.showUser(null);
	}

	@Override
	public void onCancel(Platform platform, int action) {

		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {

		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		if (platform.getName().equals(QQ.NAME)) {
		}
		UIHandler.sendMessage(msg, this);
		System.out.println(res);

		// Name and id are kept in fields so the Runnable below reads them when it runs on the UI
		// thread.
		userName = platform.getDb().getUserName();
		openId = platform.getDb().getUserId();
		platform.getDb().getUserIcon();
		Log.i(TAG, "USER" + platform.getDb().getUserName());
		Log.i(TAG, "KEY" + platform.getDb().getUserId());

		// 回调在登录库的线程里，提示和请求要到主线程
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				signIn(userName, openId);
			}
		});
		// This runs on the callback thread right away, so the account is saved before the server
		// sign-in starts and whatever its result.
		SharedPreferencesUtil.saveThirdAccount(qqContext, userName, openId);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {

		throwable.printStackTrace();
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = throwable;
		UIHandler.sendMessage(msg, this);
		ShareSDK.logDemoEvent(4, platform);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Any arg1 other than 1, 2 or 3 shows nothing.
		switch (msg.arg1) {
		case 1: {
			Toast.makeText(qqContext, "成功", Toast.LENGTH_SHORT).show();
		}
			break;
		case 2: {
			Toast.makeText(qqContext, "失败", Toast.LENGTH_SHORT).show();
		}
			break;
		case 3: {
			Toast.makeText(qqContext, "取消····", Toast.LENGTH_SHORT).show();
		}
			break;
		}
		return false;
	}

	/**
	 * Only openid is sent, as form field "key".
	 */
	private void signIn(final String userName, final String openid) {
		// With no network, a toast is shown and no request is made.
		if (!NetUtils.isNetworkAvaliable(qqContext)) {
			new MyToast(qqContext, "当前网络不可用！");
			return;
		}
		List<NameValuePair> paramslist = new ArrayList<NameValuePair>();
		paramslist.add(new BasicNameValuePair("key", openid));
		String url = "https://203.0.113.10/rabbit2/thirdlogin/third-login.html?type=json";
		RequestServerTask task = new RequestServerTask(qqContext, url,
				paramslist, new RequestServerTask.OnRequestServerResultListener() {
					@Override
					public void onLoadDataSuccess(BaseBean baseBean) {
						// A null result, or one that is not a ThirdBean, shows nothing here.
						if (baseBean != null
								&& baseBean instanceof ThirdBean) {
							ThirdBean bean = (ThirdBean) baseBean;
							// Status 202 opens MainActivity with the key; 201 opens
							// ThirdNewsActivity, which also gets nameType "Qq". Any other status
							// shows a failure toast. Both successful routes finish the current
							// activity, so Back does not return to the login screen.
							if (202 == bean.getStatus()) {
								new MyToast(qqContext, "老用户登录成功！");
								Intent in = new Intent();
								in.putExtra("key", openid);
								in.setClass(qqContext, MainActivity.class);
								activity.startActivity(in);
								activity.finish();
							} else if (201 == bean.getStatus()) {
								new MyToast(qqContext, "新用户登录成功！");
								Intent in = new Intent();
								in.putExtra("key", openid);
								in.putExtra("nameType", "Qq");
								in.setClass(qqContext, ThirdNewsActivity.class);
								activity.startActivity(in);
								activity.finish();
							} else {
								new MyToast(qqContext, "登录失败！");
							}
						}
					}

					@Override
					public void onLoadDataFailed(String err) {
						new MyToast(qqContext, "没有数据！");
					}

					@Override
					public BaseBean parseData(String data) {
						Log.i(TAG, "DATA" + data);
						ThirdBean bean = null;
						try {
							JSONObject jsondata = new JSONObject(data);
							// getString throws when "status" is absent, so such a reply returns
							// null before Gson runs.
							jsondata.getString("status");
							Log.i(TAG, "status" + jsondata.getString("status"));
							Gson gson = new GsonBuilder().create();
							// Gson maps the whole reply onto ThirdBean, including the status field
							// checked in onLoadDataSuccess.
							bean = gson.fromJson(data, ThirdBean.class);
						} catch (Exception e) {
							e.printStackTrace();
							return null;
						}
						return bean;
					}
				});
		task.execute(BaseBean.class);
	}

}
