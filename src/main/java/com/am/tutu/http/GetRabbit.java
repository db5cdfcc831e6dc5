/*
 * Fetches all the farm's rabbits as soon as it is constructed and keeps those not marked dead. It
 * passes them with the amount array to InitRabbitUtils, then puts the given fragment into the init
 * container. The fragment's arguments describe the result.
 */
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取牧场所有兔子，填入InitRabbitUtils后显示初始化兔子页面（InitRabbitFragment）
 */
public class GetRabbit implements RequestServerTask.OnRequestServerResultListener, Constant {
	private BaseActivity activity;
	private Fragment fragment;
	private FragmentManager fragmentManager;
	/**
	 * Farm layout counts, handed to InitRabbitUtils and stored in the fragment's arguments under
	 * "amount".
	 */
	private int[] amountArray;

	public GetRabbit(BaseActivity activity, Fragment fragment, FragmentManager fragmentManager, int[] amountArray, boolean flag) {
		this.activity = activity;
		this.fragment = fragment;
		this.fragmentManager = fragmentManager;
		this.amountArray = amountArray;
		RequestServerTask task = new RequestServerTask(activity, URL_ALL_RABBIT, null, this);
		task.execute(BaseBean.class);
	}

	@Override
	public BaseBean parseData(String data) {
		return parseRabbits(data);
	}

	/**
	 * rabbits/rabbit 返回的兔子中仍在笼中的（不含死亡的）
	 */
	public static RabbitBeanList parseRabbits(String data) {
		// Static so other callers can reuse the same filter on a rabbits reply.
		RabbitBeanList beanList = new RabbitBeanList();
		ArrayList<RabbitBean> list = new ArrayList<RabbitBean>();
		try {
			// 死亡的兔子已不在笼中
			JSONArray rabbits = new JSONObject(data).getJSONArray("rabbitList");
			for (int i = 0; i < rabbits.length(); i++) {
				// A rabbit with no rabbitState field is kept; only the exact text 死亡 is skipped.
				if (!"死亡".equals(rabbits.getJSONObject(i).optString("rabbitState"))) {
					list.add(new Gson().fromJson(rabbits.getString(i), RabbitBean.class));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A missing rabbitList or malformed JSON gives null instead of an empty list.
			return null;
		}
		beanList.setListBean(list);
		return beanList;
	}

	@Override
	public void onLoadDataSuccess(BaseBean baseBean) {
		ArrayList<RabbitBean> list = ((RabbitBeanList) baseBean).getListBean();
		InitRabbitUtils.initRabbitList(amountArray, list);
		Bundle bundle = new Bundle();
		bundle.putIntArray("amount", amountArray);
		bundle.putInt("rabbitNum", list.size());
		// "list" when at least one rabbit came back, "not" otherwise.
		bundle.putString("list", list.size() > 0 ? "list" : "not");
		fragment.setArguments(bundle);
		String tag = activity.getResources().getString(R.string.init_intent_name);
		// Replaces whatever is in the init container and tags the fragment with the
		// init_intent_name string, so it can be found later by that tag.
		fragmentManager.beginTransaction().replace(R.id.init_container, fragment, tag).commit();
	}

	@Override
	public void onLoadDataFailed(String prompt) {
		new MyToast(activity, prompt);
	}
}
