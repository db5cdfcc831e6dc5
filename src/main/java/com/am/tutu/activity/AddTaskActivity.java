/*
 * Screen for creating a breeding or sickness task. onCreate loads the current farm from FarmDao
 * and keeps its building, floor and house counts. It then requests all rabbits, and only on
 * success fills InitRabbitUtils and shows the breeding fragment. replace swaps the fragment and
 * records taskType. The done button either clicks the custom fragment's own ensure button or calls
 * postTask, which posts to URL_BREEDING_TASK. The dotted task.* names and the repeated rabbitList
 * values match the "x.y" and List handling in BaseProfileAction.
 */
package com.am.tutu.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.am.rabbit.dao.FarmDao;
import com.am.rabbit.pojo.Farm;
import com.am.tutu.MyApplication;
import com.am.tutu.R;
import com.am.tutu.bean.BaseBean;
import com.am.tutu.bean.BreedingBean;
import com.am.tutu.bean.HutchStateBean;
import com.am.tutu.bean.RabbitBeanList;
import com.am.tutu.control.MyToast;
import com.am.tutu.fragment.BreedFragment;
import com.am.tutu.fragment.CustomFragment;
import com.am.tutu.fragment.SickFragment;
import com.am.tutu.http.GetRabbit;
import com.am.tutu.http.HttpPostBase;
import com.am.tutu.http.RequestServerTask;
import com.am.tutu.utils.ClickUtil;
import com.am.tutu.utils.InitRabbitUtils;
import com.am.tutu.utils.NetUtils;
import com.am.tutu.utils.SharedPreferencesUtil;
import com.google.gson.GsonBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 新建任务：配种、疾病治疗、自建任务三个fragment的宿主。配种和疾病治疗任务由这里提交，
 * 自建任务由CustomFragment自己提交
 */
public class AddTaskActivity extends BaseActivity {
	/**
	 * The order is building, floor, house. The array is handed to InitRabbitUtils and to each
	 * fragment, and it stays null when no farm is found.
	 */
	private int[] initArray;
	/**
	 * 0 配种，1 疾病治疗，2 自建任务
	 */
	private int taskType;
	/**
	 * 0 人工，1 自然
	 */
	private int breedingType;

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
		setContentView(R.layout.activity_add_task);
		// 新建任务的日期从今天开始
		SharedPreferencesUtil.clearDate(this);
		Farm farm = new FarmDao().findById(HttpPostBase.getId());
		// A missing farm ends the screen before the rabbit request is made, so no fragment is ever
		// shown.
		if (farm == null) {
			new MyToast(this, NET_WORK_ERROR);
			finish();
			return;
		}
		initArray = new int[]{farm.getBuildingNumber(), farm.getFloorNumber(), farm.getHouseNumber()};
		// 先把兔场的兔子放进InitRabbitUtils，再显示配种
		new RequestServerTask(this, URL_ALL_RABBIT, null, new RequestServerTask.OnRequestServerResultListener() {
			@Override
			public void onLoadDataSuccess(BaseBean baseBean) {
				// The cast relies on GetRabbit.parseRabbits returning a RabbitBeanList.
				InitRabbitUtils.initRabbitList(initArray, ((RabbitBeanList) baseBean).getListBean());
				// The first fragment appears only after the rabbits load. Because the done-button
				// listener is set inside replace, the button does nothing until then, and it stays
				// inert if the load fails.
				replace(0);
			}

			@Override
			public void onLoadDataFailed(String tag) {
				new MyToast(AddTaskActivity.this, tag);
			}

			@Override
			public BaseBean parseData(String data) {
				return GetRabbit.parseRabbits(data);
			}
		}).execute(BaseBean.class);
	}

	/**
	 * 换成所选类型的fragment，tag和参数都是init_array
	 */
	@Override
	public void replace(int type) {
		taskType = type;
		// Type 0 gives breeding, 1 gives sickness, and any other value gives the custom fragment.
		Fragment fragment = type == 0 ? new BreedFragment() : type == 1 ? new SickFragment() : new CustomFragment();
		Bundle bundle = new Bundle();
		bundle.putIntArray(INIT_ARRAY, initArray);
		fragment.setArguments(bundle);
		// The same INIT_ARRAY string is the fragment tag and the argument key.
		// executePendingTransactions attaches the fragment at once, so a findFragmentByTag call in
		// postTask sees the new fragment rather than the old one.
		getSupportFragmentManager().beginTransaction().replace(R.id.add_task_container, fragment, INIT_ARRAY).commit();
		getSupportFragmentManager().executePendingTransactions();
		findViewById(R.id.tv_task_done).setOnClickListener(this);
	}

	@Override
	public void setBreedingType(int breedingType) {
		this.breedingType = breedingType;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The custom fragment submits its own task, so the click is forwarded to ensure_btn in its
		// layout. The fast-double-click guard is not applied on this path.
		if (taskType == 2) {
			findViewById(R.id.ensure_btn).performClick();
		} else if (!ClickUtil.isFastDoubleClick()) {
			postTask();
		}
	}

	private void postTask() {
		if (!NetUtils.isNetworkAvaliable(this)) {
			new MyToast(this, "当前网络不可用！");
			return;
		}
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(INIT_ARRAY);
		List<NameValuePair> paramslist = new ArrayList<NameValuePair>();
		ArrayList<HutchStateBean> beanList;
		// Only types 0 and 1 reach postTask, so the else branch casts to SickFragment.
		if (taskType == 0) {
			BreedFragment breedFragment = (BreedFragment) fragment;
			beanList = breedFragment.getBeanList();
			paramslist.add(new BasicNameValuePair("task.executeTime", breedFragment.getDate()));
			paramslist.add(new BasicNameValuePair("task.taskType", Breeding));
			// The detail value is 0 for manual and 1 for natural, as set through setBreedingType.
			// It stays 0 if the fragment never calls setBreedingType.
			paramslist.add(new BasicNameValuePair("task.taskDetail", String.valueOf(breedingType)));
		} else {
			SickFragment sickFragment = (SickFragment) fragment;
			beanList = sickFragment.getBeanList();
			paramslist.add(new BasicNameValuePair("task.executeTime", sickFragment.getDate()));
			paramslist.add(new BasicNameValuePair("task.taskType", Sick));
			paramslist.add(new BasicNameValuePair("task.taskDetail", String.valueOf(sickFragment.diseaseId())));
			paramslist.add(new BasicNameValuePair("task.solution", sickFragment.solution()));
		}
		// The task fields are already built at this point, but an empty selection returns before
		// anything is sent.
		if (beanList == null || beanList.size() == 0) {
			new MyToast(this, "请选择兔子！");
			return;
		}
		for (HutchStateBean bean : beanList) {
			// Each rabbit adds one more pair under the same name. Selecting ids 3 and 7 sends
			// rabbitList=3 and rabbitList=7.
			paramslist.add(new BasicNameValuePair("rabbitList", String.valueOf(bean.getId())));
		}
		// Passing this as the listener routes the reply to this class's parseData and
		// onLoadDataSuccess. The rabbit list request uses its own anonymous listener instead.
		new RequestServerTask(this, URL_BREEDING_TASK, paramslist, this).execute(BaseBean.class);
	}

	@Override
	public BaseBean parseData(String data) {
		BreedingBean bean = null;
		try {
			// A body that Gson cannot parse is logged, and null is returned in place of a bean.
			bean = new GsonBuilder().create().fromJson(data, BreedingBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	@Override
	public void onLoadDataSuccess(BaseBean baseBean) {
		BreedingBean bean = (BreedingBean) baseBean;
		// Only status 200 closes the screen. Any other status shows the server's message and keeps
		// the user's selection for another try.
		if (bean.getStatus() == 200) {
			new MyToast(this, "新建成功");
			finish();
		} else {
			new MyToast(this, bean.getMessage());
		}
	}

	@Override
	public void onLoadDataFailed(String tag) {
		new MyToast(this, "没有数据！");
	}
}
