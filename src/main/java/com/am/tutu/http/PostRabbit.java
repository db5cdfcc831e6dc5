/*
 * Collects the cages marked as chosen in the adapter and posts them to URL_RABBIT_INIT through a
 * RequestServerTask, with this object as its listener. The reply is parsed as an IsSuceedBean.
 * Status 200 starts a local sync, and only when that sync calls back does it show success and
 * finish the screen through ActivityInterface.
 */
package com.am.tutu.http;

import android.app.Activity;

import com.am.tutu.adapter.RabbitExpanAdapter;
import com.am.tutu.bean.BaseBean;
import com.am.tutu.bean.HutchStateBean;
import com.am.tutu.bean.IsSuceedBean;
import com.am.tutu.control.MyToast;
import com.am.tutu.fragment.ActivityInterface;
import com.am.tutu.utils.Constant;
import com.am.tutu.utils.NetUtils;
import com.am.tutu.utils.SyncDataService;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 提交初始化选中的兔笼（每个选中的笼放一只兔子，耳号即笼号），成功后同步到本地
 */
public class PostRabbit implements RequestServerTask.OnRequestServerResultListener, Constant {
	private RabbitExpanAdapter adapter;
	private Activity activity;
	private ActivityInterface anInterface;

	public PostRabbit(RabbitExpanAdapter adapter, Activity activity, ActivityInterface anInterface) {
		this.adapter = adapter;
		this.activity = activity;
		this.anInterface = anInterface;
	}

	/**
	 * @return 没有选中任何兔笼时为false
	 */
	public boolean postRabbit() {
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		List<ArrayList<HutchStateBean>> lists = adapter.getRabbitList();
		// 只取显示的各组
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			for (HutchStateBean bean : lists.get(i)) {
				// State 1 marks a chosen cage, and its name becomes one rabbitList value, so three
				// chosen cages send three rabbitList pairs.
				if (bean.getState() == 1) {
					paramsList.add(new BasicNameValuePair("rabbitList", bean.getName()));
				}
			}
		}
		if (paramsList.size() == 0) {
			return false;
		}
		// When offline, only a toast shows and nothing is posted, yet true is still returned
		// because cages were chosen.
		if (!NetUtils.isNetworkAvaliable(activity)) {
			new MyToast(activity, "当前网络不可用！");
		} else {
			RequestServerTask task = new RequestServerTask(activity, URL_RABBIT_INIT, paramsList, this);
			task.setPromptMessage("正在提交...");
			task.execute(BaseBean.class);
		}
		return true;
	}

	@Override
	public BaseBean parseData(String data) {
		try {
			// A reply Gson cannot parse yields null, which makes RequestServerTask call
			// onLoadDataFailed instead.
			return new Gson().fromJson(data, IsSuceedBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onLoadDataSuccess(BaseBean baseBean) {
		// The cast holds because parseData returns only an IsSuceedBean or null.
		IsSuceedBean bean = (IsSuceedBean) baseBean;
		// Any other status shows the server's message and leaves the screen open.
		if (bean.getStatus() != 200) {
			new MyToast(activity, bean.getMessage());
			return;
		}
		SyncDataService.getInstance(activity).syncData(new Runnable() {
			@Override
			public void run() {
				new MyToast(activity, "初始化成功");
				anInterface.finish();
			}
		});
	}

	@Override
	public void onLoadDataFailed(String prompt) {
		new MyToast(activity, prompt);
	}
}
