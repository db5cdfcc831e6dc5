/*
 * Runs one post off the main thread through ActionHelper.processPost and hands the reply text to
 * the listener. parseData runs first, then onLoadDataSuccess with the bean or onLoadDataFailed
 * with a prompt. An optional progress dialog is scheduled on the main looper in onPreExecute and
 * withdrawn or dismissed in onPostExecute. setPromptMessage and setDelayProgress must be called
 * before execute, because onPreExecute reads them.
 */
package com.am.tutu.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.am.tutu.action.ActionHelper;
import com.am.tutu.bean.BaseBean;
import com.am.tutu.control.MyProgressDialog;
import com.am.tutu.utils.Constant;
import com.am.tutu.utils.NetUtils;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 请求服务器（或本地action），结果交给listener解析和处理
 */
public class RequestServerTask extends AsyncTask<Class<? extends BaseBean>, Void, String> implements Constant {

	public interface OnRequestServerResultListener {
		void onLoadDataSuccess(BaseBean baseBean);

		void onLoadDataFailed(String prompt);

		BaseBean parseData(String content);
	}

	private final Context context;
	private final String url;
	private final List<NameValuePair> params;
	private final OnRequestServerResultListener listener;
	private String promptMessage;
	private boolean delayProgress;
	private MyProgressDialog dialog;
	/**
	 * A handler on the main looper, so both UI callbacks can schedule and withdraw showProgress.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable showProgress = new Runnable() {
		@Override
		public void run() {
			dialog = MyProgressDialog.getInstance(context);
			dialog.setMessage(promptMessage);
			dialog.setCancelable(false);
			dialog.show();
		}
	};

	public RequestServerTask(Context context, String url, List<NameValuePair> params, OnRequestServerResultListener listener) {
		this.context = context;
		this.url = url;
		this.params = params;
		this.listener = listener;
	}

	/**
	 * 请求时显示的提示
	 */
	public void setPromptMessage(String message) {
		this.promptMessage = message;
	}

	/**
	 * 请求超过半秒才显示提示框
	 */
	public void setDelayProgress(boolean delay) {
		this.delayProgress = delay;
	}

	@Override
	protected void onPreExecute() {
		if (promptMessage != null) {
			// With the delay, a reply within 500 ms removes showProgress before it runs, so no
			// dialog flashes; with no prompt, nothing is scheduled.
			handler.postDelayed(showProgress, delayProgress ? 500 : 0);
		}
	}

	@Override
	protected String doInBackground(Class<? extends BaseBean>... classes) {
		return ActionHelper.processPost(context, url, params);
	}

	@Override
	protected void onPostExecute(String content) {
		handler.removeCallbacks(showProgress);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// A null reply skips parsing, and a null bean from parseData counts as a failure too.
		BaseBean bean = content == null ? null : listener.parseData(content);
		if (bean != null) {
			listener.onLoadDataSuccess(bean);
		} else {
			// NO_NETWORK is used only when there was no reply and no network; an unparsable reply,
			// or a failed request while online, gives NET_WORK_ERROR.
			listener.onLoadDataFailed(content == null && !NetUtils.isNetworkAvaliable(context, true) ? NO_NETWORK : NET_WORK_ERROR);
		}
	}
}
