/*
 * Shows a form where the user edits five day counts for the breeding cycle. On start it loads the
 * current values from the farm-info endpoint, and the ensure button posts the edited values to
 * saveUrl. onCreate builds one labelled input row for each entry of names, and the ensure button
 * collects the inputs under the matching keys. The shared saving flag tells request, parseData and
 * onLoadDataSuccess whether the reply in flight is the first load or a save. Title, explanation,
 * save address, labels, keys and getDays are protected, so a subclass can reuse the same flow for
 * a different set of days.
 */
package com.am.tutu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.tutu.MyApplication;
import com.am.tutu.R;
import com.am.tutu.bean.BaseBean;
import com.am.tutu.bean.DaysInfoBean;
import com.am.tutu.bean.IsSuceedBean;
import com.am.tutu.control.MyToast;
import com.am.tutu.http.HttpPostBase;
import com.am.tutu.http.RequestServerTask;
import com.am.tutu.utils.NetUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 繁殖周期天数设置（从配种后第一天算起）
 */
public class DaysActivity extends BaseActivity {
	protected String title = "繁殖周期设置";
	protected String explain = explain_days;
	protected String saveUrl = URL_DAYS;
	protected String[] names = {"摸胎", "母兔补料", "预产期", "实产期", "断奶"};
	/**
	 * names, keys and the array from getDays are read index by index together, so all three must
	 * have the same length and order; dayEts is sized from names while the save loop runs over
	 * keys.
	 */
	protected String[] keys = {"fetusNumber", "supplementNumber", "expectedDateNumber", "realTimeNumber", "ablactationNumber"};
	private EditText[] dayEts;
	/**
	 * True from the moment a save is requested until its reply or failure arrives; it picks both
	 * the progress prompt and the bean class the reply is parsed into.
	 */
	private boolean saving;

	/**
	 * Must follow the order of names and keys: index 0 fills the first labelled input, index 1 the
	 * second, and so on.
	 */
	protected int[] getDays(DaysInfoBean bean) {
		return new int[]{bean.getFetusNumber(), bean.getSupplementNumber(), bean.getExpectedDateNumber(),
				bean.getRealTimeNumber(), bean.getAblactationNumber()};
	}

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
		setContentView(R.layout.activity_days);
		((TextView) findViewById(R.id.tv_days_title)).setText(title);
		((TextView) findViewById(R.id.tv_days_explain)).setText(explain);
		LinearLayout daysLl = (LinearLayout) findViewById(R.id.ll_days);
		dayEts = new EditText[names.length];
		for (int i = 0; i < names.length; i++) {
			View item = getLayoutInflater().inflate(R.layout.item_days, daysLl, false);
			((TextView) item.findViewById(R.id.tv_day_name)).setText(names[i]);
			dayEts[i] = (EditText) item.findViewById(R.id.et_day);
			daysLl.addView(item);
		}
		ImageView backIv = (ImageView) findViewById(R.id.iv_days_back);
		LinearLayout ensureBtn = (LinearLayout) findViewById(R.id.ensure_btn);
		backIv.setOnClickListener(this);
		ensureBtn.setOnClickListener(this);
		// The first load sends no parameters and saving is still false, so the reply is parsed as
		// a DaysInfoBean that fills the inputs.
		request(URL_FARM_INFO, null);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_days_back:
			finish();
			break;
		case R.id.ensure_btn:
			List<NameValuePair> paramslist = new ArrayList<NameValuePair>();
			for (int i = 0; i < keys.length; i++) {
				String day = dayEts[i].getText().toString().trim();
				// A blank field stops the whole save before saving is set, so nothing is sent;
				// e.g. filling four of the five fields only shows the empty-input toast.
				if (day.length() == 0) {
					new MyToast(this, "输入不能为空！");
					return;
				}
				paramslist.add(new BasicNameValuePair(keys[i], day));
			}
			// Set before request so the prompt reads as saving and parseData maps this reply to
			// IsSuceedBean.
			saving = true;
			request(saveUrl, paramslist);
			break;
		default:
			break;
		}
	}

	private void request(String url, List<NameValuePair> paramslist) {
		if (!NetUtils.isNetworkAvaliable(this)) {
			new MyToast(this, "当前网络不可用！");
			return;
		}
		RequestServerTask task = new RequestServerTask(this, url, paramslist, this);
		task.setPromptMessage(saving ? "正在保存..." : "正在加载...");
		task.execute(BaseBean.class);
	}

	@Override
	public BaseBean parseData(String data) {
		Gson gson = new GsonBuilder().create();
		// The target class depends on the saving flag at parse time, not on which URL was
		// requested.
		return gson.fromJson(data, saving ? IsSuceedBean.class : DaysInfoBean.class);
	}

	@Override
	public void onLoadDataSuccess(BaseBean baseBean) {
		super.onLoadDataSuccess(baseBean);
		if (baseBean instanceof DaysInfoBean) {
			int[] days = getDays((DaysInfoBean) baseBean);
			for (int i = 0; i < days.length; i++) {
				dayEts[i].setText(String.valueOf(days[i]));
			}
		} else {
			// Cleared here and in onLoadDataFailed so that a later load is parsed as DaysInfoBean
			// again; a status other than 200 keeps the screen open and shows the server's message.
			saving = false;
			IsSuceedBean bean = (IsSuceedBean) baseBean;
			if (bean.getStatus() == 200) {
				new MyToast(this, "保存成功！");
				finish();
			} else {
				new MyToast(this, bean.getMessage());
			}
		}
	}

	@Override
	public void onLoadDataFailed(String tag) {
		super.onLoadDataFailed(tag);
		saving = false;
		new MyToast(this, tag);
	}
}
