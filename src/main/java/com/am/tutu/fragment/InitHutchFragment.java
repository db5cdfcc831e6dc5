/*
 * Collects how many buildings, rows per building and hutches per row to set up, checks them, and
 * posts them to the server. A tap on next parses the three fields into the amount array, checks
 * the ranges and the network, then starts a request with this fragment as its listener. The reply
 * is parsed into IsSuceedBean. On status 200 the same amount array is handed to the host
 * activity's replace method; otherwise the server message is shown.
 */
package com.am.tutu.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.am.tutu.R;
import com.am.tutu.bean.BaseBean;
import com.am.tutu.bean.IsSuceedBean;
import com.am.tutu.control.MyToast;
import com.am.tutu.http.RequestServerTask;
import com.am.tutu.utils.ClickUtil;
import com.am.tutu.utils.Constant;
import com.am.tutu.utils.NetUtils;
import com.am.tutu.utils.XRTextView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 初始化兔笼：兔舍栋数、每栋排数、每排笼数，保存后进入初始化兔子
 */
public class InitHutchFragment extends BaseFragment {

	private View view;
	private EditText buildingEt, rowEt, hutchEt;
	private ActivityInterface anInterface;
	/**
	 * Written by postHutch before the request starts and read again in onLoadDataSuccess, so it
	 * holds the counts of the latest submit.
	 */
	private int[] amount;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("初始化兔笼");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("初始化兔笼");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement ActivityInterface.
		anInterface = (ActivityInterface) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_init_hutch, null);
		((XRTextView) view.findViewById(R.id.hutch_explain)).setText(Constant.explain_hutch);
		buildingEt = (EditText) view.findViewById(R.id.et_building);
		rowEt = (EditText) view.findViewById(R.id.et_row);
		hutchEt = (EditText) view.findViewById(R.id.et_hutch);
		view.findViewById(R.id.iv_hutch_back).setOnClickListener(this);
		view.findViewById(R.id.tv_hutch_next).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_hutch_back:
			getActivity().finish();
			break;
		case R.id.tv_hutch_next:
			if (!ClickUtil.isFastDoubleClick()) {
				postHutch();
			}
			break;
		default:
			break;
		}
	}

	private void postHutch() {
		try {
			// Integer.parseInt throws NumberFormatException for an empty field, non-digit text or
			// a number beyond int range; every one of these cases ends in the same toast, and
			// nothing is sent.
			amount = new int[] { Integer.parseInt(buildingEt.getText().toString().trim()),
					Integer.parseInt(rowEt.getText().toString().trim()),
					Integer.parseInt(hutchEt.getText().toString().trim()) };
		} catch (NumberFormatException e) {
			new MyToast(getActivity(), "输入不能为空！");
			return;
		}
		// Buildings must be 1 to 26, while rows and hutches only need to be at least 1. Example:
		// 3, 4, 10 passes and is sent as buildingNumber=3, floorNumber=4, houseNumber=10; 27
		// buildings or -1 rows is rejected.
		if (amount[0] < 1 || amount[0] > 26 || amount[1] < 1 || amount[2] < 1) {
			new MyToast(getActivity(), "输入格式错误！");
			return;
		}
		if (!NetUtils.isNetworkAvaliable(getActivity())) {
			new MyToast(getActivity(), "当前网络不可用！");
			return;
		}
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("buildingNumber", String.valueOf(amount[0])));
		paramsList.add(new BasicNameValuePair("floorNumber", String.valueOf(amount[1])));
		paramsList.add(new BasicNameValuePair("houseNumber", String.valueOf(amount[2])));
		// Passing this makes the parseData, onLoadDataSuccess and onLoadDataFailed overrides below
		// the callbacks for this request.
		RequestServerTask task = new RequestServerTask(getActivity(), URL_HOURSE_INIT, paramsList, this);
		task.setPromptMessage("正在提交...");
		task.execute(BaseBean.class);
	}

	@Override
	public BaseBean parseData(String data) {
		try {
			// Any parse error is caught and turned into a null result.
			return new Gson().fromJson(data, IsSuceedBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onLoadDataSuccess(BaseBean baseBean) {
		IsSuceedBean bean = (IsSuceedBean) baseBean;
		if (bean.getStatus() == 200) {
			// The next step starts only on status 200, passing the submitted counts together with
			// 0.
			anInterface.replace(amount, 0);
		} else {
			new MyToast(getActivity(), bean.getMessage());
		}
	}

	@Override
	public void onLoadDataFailed(String tag) {
		// The failure tag itself is used as the toast text.
		new MyToast(getActivity(), tag);
	}
}
