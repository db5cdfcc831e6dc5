/*
 * Hosts the main screen's four bottom tabs, each a RadioButton built in code whose id is its
 * 1-based index into the parallel fragments and titles lists. Every tab change goes through
 * onCheckedChanged. When the income/expense tab is chosen, that method may first ask for the
 * password through InPsdDialog; it then shows the chosen fragment and hides the rest in one
 * transaction. A broadcast receiver is registered in onCreate and unregistered in onDestroy, and
 * it is given this activity and the daily task fragment so it can refresh them. On creation a data
 * sync runs; afterwards a refresh broadcast is sent, and the init screen opens if the stored farm
 * has zero buildings.
 */
package com.am.tutu.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.am.rabbit.dao.FarmDao;
import com.am.rabbit.pojo.Farm;
import com.am.tutu.MyApplication;
import com.am.tutu.R;
import com.am.tutu.control.InPsdDialog;
import com.am.tutu.fragment.ComeOutFragment;
import com.am.tutu.fragment.EveryTaskFragment;
import com.am.tutu.fragment.MyRabbitFragment;
import com.am.tutu.fragment.TechnologyFragment;
import com.am.tutu.http.HttpPostBase;
import com.am.tutu.sqlite.DatabaseHelper;
import com.am.tutu.utils.ClickUtil;
import com.am.tutu.utils.SharedPreferencesUtil;
import com.am.tutu.utils.SyncDataService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：底部标签切换每日任务、我的兔子、收支统计、技术精选
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Static so other code can read the logged-in farm's id; it is set from HttpPostBase.getId()
	 * only after the login flag has been initialised.
	 */
	public static int farmId;
	private EveryTaskFragment taskFragment;
	private ComeOutFragment comeOutFragment;
	/**
	 * Id of the tab currently displayed; starts at 0 before any tab is shown. When the password
	 * check blocks a switch, the group is checked back to this id.
	 */
	private int shownTab;
	/**
	 * True only during the re-check made after the password dialog passes, so the nested
	 * onCheckedChanged call skips the password branch.
	 */
	private boolean inPsdPassed;
	private RefreshBroadcast refreshBroadcast;
	private RadioGroup tabGroup;
	private TextView titleTv;
	/**
	 * Parallel to titles: index i holds the fragment of the tab whose id is i + 1.
	 */
	private final List<Fragment> fragments = new ArrayList<Fragment>();
	private final List<String> titles = new ArrayList<String>();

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
		// The login flag must be initialised before getId() is read on the next line.
		HttpPostBase.InitLoginFlag(this);
		farmId = HttpPostBase.getId();
		setContentView(R.layout.activity_main);
		titleTv = (TextView) findViewById(R.id.tv_main_title);
		tabGroup = (RadioGroup) findViewById(R.id.rg_main_tabs);
		findViewById(R.id.tv_main_setting).setOnClickListener(this);
		findViewById(R.id.tv_main_add_task).setOnClickListener(this);

		taskFragment = new EveryTaskFragment();
		addTab("每日任务", taskFragment);
		addTab("我的兔子", new MyRabbitFragment());
		comeOutFragment = new ComeOutFragment();
		addTab("收支统计", comeOutFragment);
		addTab("技术精选", new TechnologyFragment());

		tabGroup.setOnCheckedChangeListener(this);
		// Tab ids start at 1, so this selects the daily tasks tab and, through the listener
		// attached just above, shows its fragment. If the listener were attached after this call,
		// no fragment would be shown at start.
		tabGroup.check(1);

		refreshBroadcast = new RefreshBroadcast();
		refreshBroadcast.setActivity(this);
		refreshBroadcast.setTaskFragment(taskFragment);
		// Refresh broadcasts are received only between this registration and the unregister call
		// in onDestroy.
		registerReceiver(refreshBroadcast, new IntentFilter(COM_OUT_REFRESH));

		// 同步数据后重新加载每日任务，牧场还没有兔笼时先初始化
		DatabaseHelper.init(this);
		// The callback sends a refresh broadcast so the receiver reloads its targets. It then
		// opens the init screen with selector 0 when the local farm exists but has no buildings;
		// with a null farm nothing opens.
		SyncDataService.getInstance(this).syncData(new Runnable() {
			@Override
			public void run() {
				sendBroadcast(new Intent(COM_OUT_REFRESH));
				Farm farm = new FarmDao().findById(farmId);
				if (farm != null && farm.getBuildingNumber() == 0) {
					Bundle bundle = new Bundle();
					bundle.putInt(INIT_WHICH, 0);
					startActivity(new Intent(MainActivity.this, InitActivity.class).putExtra(INIT_BUNDLE, bundle));
				}
			}
		});
	}

	/**
	 * 添加一个底部标签，标签id依次为1、2、3...
	 */
	private void addTab(String title, Fragment fragment) {
		RadioButton tab = new RadioButton(this);
		// The id is the list size before the add, so the first tab gets 1 and the second gets 2.
		// onCheckedChanged relies on checkedId - 1 being the list index.
		tab.setId(fragments.size() + 1);
		tab.setButtonDrawable(null);
		tab.setGravity(Gravity.CENTER);
		tab.setText(title);
		tab.setTextColor(getResources().getColorStateList(R.color.start_tab_text));
		// A width of 0 with weight 1 gives every tab an equal share of the row.
		tabGroup.addView(tab, new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		fragments.add(fragment);
		titles.add(title);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, final int checkedId) {
		// 开启收支密码验证时，先输入收支密码
		if (fragments.get(checkedId - 1) == comeOutFragment && SharedPreferencesUtil.getState(this) && !inPsdPassed) {
			group.check(shownTab);
			new InPsdDialog(this, new Runnable() {
				@Override
				public void run() {
					inPsdPassed = true;
					tabGroup.check(checkedId);
					inPsdPassed = false;
				}
			}).show();
			return;
		}
		shownTab = checkedId;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Fragments are added to the container the first time their tab is picked; afterwards they
		// are only shown or hidden, so each keeps its state between switches.
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			if (i == checkedId - 1) {
				if (!fragment.isAdded()) {
					transaction.add(R.id.main_content, fragment);
				}
				transaction.show(fragment);
			} else if (fragment.isAdded()) {
				transaction.hide(fragment);
			}
		}
		transaction.commit();
		// Example: checkedId 3 shows titles[2], the income/expense title.
		titleTv.setText(titles.get(checkedId - 1));
	}

	/**
	 * 刷新收支统计
	 */
	public void comOutRefresh() {
		comeOutFragment.pullToRefreshData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_main_setting:
			if (!ClickUtil.isFastDoubleClick()) {
				startActivity(new Intent(this, SettingActivity.class));
			}
			break;
		case R.id.tv_main_add_task:
			if (!ClickUtil.isFastDoubleClick()) {
				startActivity(new Intent(this, AddTaskActivity.class));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshBroadcast);
	}
}
