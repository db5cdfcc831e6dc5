/*
 * Shows one rabbit's detail screen for the id passed in the "rabbitId" extra. postData sends that
 * id through a RequestServerTask, with this activity as the result listener. parseData turns the
 * JSON reply into a RabbitDetailBean. onLoadDataSuccess keeps only the last five kittens and the
 * last five sick records, then fills the text views and both list adapters. A failed load shows a
 * toast instead.
 */
package com.am.tutu.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.am.tutu.MyApplication;
import com.am.tutu.R;
import com.am.tutu.adapter.ChildAdapter;
import com.am.tutu.adapter.DiseaseAdapter;
import com.am.tutu.bean.BaseBean;
import com.am.tutu.bean.RabbitDetailBean;
import com.am.tutu.bean.RabbitKitten;
import com.am.tutu.bean.StateBean;
import com.am.tutu.control.MyListView;
import com.am.tutu.control.MyToast;
import com.am.tutu.control.TitlebarControl;
import com.am.tutu.http.HttpPostBase;
import com.am.tutu.http.RequestServerTask;
import com.am.tutu.utils.NetUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RabbitDetailActivity extends BaseActivity {
	private TitlebarControl titlebar;
	private TextView earNumTv, stateTv;
	private MyListView childLv, diseaseLv;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);// umeng统计
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // umeng统计
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		HttpPostBase.InitLoginFlag(this);
		setContentView(R.layout.activity_rabbit_detail);
		init();

	}

	private void init() {
		titlebar = (TitlebarControl) findViewById(R.id.titlebar);
		earNumTv = (TextView) findViewById(R.id.tv_green_num);
		stateTv = (TextView) findViewById(R.id.tv_green_state);
		childLv = (MyListView) findViewById(R.id.lv_breed);
		diseaseLv = (MyListView) findViewById(R.id.lv_disease);
		titlebar.getTitleTv().setText("兔子详情");
		// A missing extra yields 0, and that 0 is still sent as the id.
		int id=getIntent().getIntExtra("rabbitId", 0);
		int num=getIntent().getIntExtra("kittenNum", 0);

		postData(id);
	}

	private void postData(int id) {
		// With no network nothing is requested, so the views keep their layout defaults.
		if (!NetUtils.isNetworkAvaliable(this)) {
			new MyToast(this, "当前网络不可用");
		} else {
			List<NameValuePair> paramslist = new ArrayList<NameValuePair>();
			paramslist.add(new BasicNameValuePair("id",String.valueOf(id)));

			RequestServerTask task = new RequestServerTask(this,
					"http://203.0.113.10/rabbit2/rabbits/rabbit-detail.html?type=json", paramslist, this);
			task.execute(BaseBean.class);
		}
	}

	@Override
	public BaseBean parseData(String data) {
		RabbitDetailBean rabbitBean = new RabbitDetailBean();
		try {
			JSONObject jsonObject = new JSONObject(data);
			// another status (兔子不存在！) comes with no rabbit and no lists
			if (jsonObject.optInt("status") != 200) {
				return null;
			}
			Gson gson = new GsonBuilder().create();

			// getString throws JSONException when a key is missing, which is caught below and ends
			// in a null result.
			String rabbit = jsonObject.getString("rabbit");
			StateBean stateBean = gson.fromJson(rabbit, StateBean.class);
			rabbitBean.setStateBean(stateBean);
			Log.e("aaa get rabbitBean:", "" + rabbitBean);
			String rabbitKittenList = jsonObject.getString("rabbitKittenList");
			ArrayList<RabbitKitten> kittenList = gson.fromJson(
					rabbitKittenList,
					new TypeToken<ArrayList<RabbitKitten>>() {
					}.getType());

			rabbitBean.setKittenList(kittenList);
			String sickStr = jsonObject.getString("rabbitSickList");
			// Each sick record arrives as an array of strings. Only its first two entries are
			// shown later.
			String[][] rabbitSickList = gson.fromJson(sickStr, String[][].class);
			rabbitBean.setRabbitSickList(rabbitSickList);

			return rabbitBean;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;

	}

	@Override
	public void onLoadDataSuccess(BaseBean baseBean) {
		super.onLoadDataSuccess(baseBean);
		// The instanceof check also rejects a null bean, so nothing is bound in that case.
		if (baseBean instanceof RabbitDetailBean) {
			RabbitDetailBean detailBean = (RabbitDetailBean) baseBean;
			StateBean rabbitBean = detailBean.getStateBean();
			Log.e("detailBean:", "" + detailBean);
			ArrayList<RabbitKitten> kittenList = detailBean.getKittenList();
			String[][] rabbitString = detailBean.getRabbitSickList();
			ArrayList<RabbitKitten> newKittenList = new ArrayList<RabbitKitten>();
			// Keeps the newest five in their original order; for example, 8 kittens gives i =
			// 3..7, so items 3 to 7 are kept.
			if (kittenList.size() > 5) {
				for (int i = kittenList.size() - 5; i < kittenList.size(); i++) {
					newKittenList.add(kittenList.get(i));
				}
			} else {
				// Five or fewer kittens are bound unchanged, without a copy.
				newKittenList = kittenList;
			}
			if (rabbitString.length > 5) {

				// keep only the last five sick records
				String[][] newRabbitString = new String[5][2];
				// For 7 records, i runs 2..6 and the target index i - 2 runs 0..4. Each copied
				// record needs at least two entries.
				for (int i = rabbitString.length - 5; i < rabbitString.length; i++) {
					newRabbitString[i
							- (rabbitString.length - 5)][0] = rabbitString[i][0];
					newRabbitString[i
							- (rabbitString.length - 5)][1] = rabbitString[i][1];
				}
				diseaseLv.setAdapter(new DiseaseAdapter(this, newRabbitString));
			} else {
				diseaseLv.setAdapter(new DiseaseAdapter(this, rabbitString));
			}
			earNumTv.setText(rabbitBean.getEarNumber());
			Log.i("sss", "huode cageName" + rabbitBean.getCage());
			stateTv.setText(rabbitBean.getrabbitState());
			childLv.setAdapter(new ChildAdapter(this, newKittenList));

		}

	}

	@Override
	public void onLoadDataFailed(String tag) {
		super.onLoadDataFailed(tag);
		// The message is fixed and does not depend on the failure tag.
		new MyToast(this, "没有数据！");

	}

}
