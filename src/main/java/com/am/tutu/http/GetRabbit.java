package com.am.tutu.http;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.am.tutu.R;
import com.am.tutu.activity.BaseActivity;
import com.am.tutu.bean.BaseBean;
import com.am.tutu.bean.RabbitBean;
import com.am.tutu.bean.RabbitBeanList;
import com.am.tutu.control.MyToast;
import com.am.tutu.utils.Constant;
import com.am.tutu.utils.InitRabbitUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取牧场所有兔子，填入InitRabbitUtils后显示兔笼页面
 * flag为false时是初始化兔子页面（InitRabbitFragment），为true时是新建任务的页面
 */
public class GetRabbit implements RequestServerTask.OnRequestServerResultListener, Constant {
	private BaseActivity activity;
	private Fragment fragment;
	private FragmentManager fragmentManager;
	private int[] amountArray;
	private boolean flag;

	public GetRabbit(BaseActivity activity, Fragment fragment, FragmentManager fragmentManager, int[] amountArray, boolean flag) {
		this.activity = activity;
		this.fragment = fragment;
		this.fragmentManager = fragmentManager;
		this.amountArray = amountArray;
		this.flag = flag;
		RequestServerTask task = new RequestServerTask(activity, URL_ALL_RABBIT, null, this);
		task.execute(BaseBean.class);
	}

	@Override
	public BaseBean parseData(String data) {
		RabbitBeanList beanList = new RabbitBeanList();
		try {
			String res = new JSONObject(data).getString("rabbitList");
			ArrayList<RabbitBean> list = new Gson().fromJson(res, new TypeToken<ArrayList<RabbitBean>>() {
			}.getType());
			beanList.setListBean(list);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return beanList;
	}

	@Override
	public void onLoadDataSuccess(BaseBean baseBean) {
		ArrayList<RabbitBean> list = ((RabbitBeanList) baseBean).getListBean();
		if (list == null) {
			list = new ArrayList<RabbitBean>();
		}
		InitRabbitUtils.initRabbitList(amountArray, list);
		Bundle bundle = new Bundle();
		String tag;
		if (flag) {
			tag = INIT_ARRAY;
			bundle.putIntArray(INIT_ARRAY, amountArray);
		} else {
			tag = activity.getResources().getString(R.string.init_intent_name);
			bundle.putIntArray("amount", amountArray);
			bundle.putInt("rabbitNum", list.size());
			bundle.putString("list", list.size() > 0 ? "list" : "not");
		}
		fragment.setArguments(bundle);
		fragmentManager.beginTransaction().replace(R.id.init_container, fragment, tag).commit();
	}

	@Override
	public void onLoadDataFailed(String prompt) {
		new MyToast(activity, prompt);
	}
}
