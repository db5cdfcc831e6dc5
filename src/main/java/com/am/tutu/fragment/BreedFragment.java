/*
 * Lets the user choose a date and a task or breeding type, and pick rabbits from an expandable
 * list of cages. It keeps a running count and a list of the picked rabbits, which it exposes
 * through getBeanList and getDate. init builds the list adapter from an int array held in the
 * arguments of the fragment tagged "init_array", and passes this fragment in as the callback. The
 * overrides changeRabbitText, addRabbit and removeRabbit keep hasSelectedNum and beanList up to
 * date. The host activity must implement ActivityInterface, which is handed to the pop-ups for
 * task type and breeding type.
 */
package com.am.tutu.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.am.tutu.R;
import com.am.tutu.adapter.AddDetailTypeListAdapter;
import com.am.tutu.adapter.RabbitExpanAdapter;
import com.am.tutu.bean.HutchStateBean;
import com.am.tutu.control.MyDatePiker;
import com.am.tutu.control.MyExpandableListView;
import com.am.tutu.control.MyPopWindow;
import com.am.tutu.utils.Constant;
import com.am.tutu.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 配种fragment
 */
public class BreedFragment extends BaseFragment {
	private TextView dateTv;
	private LinearLayout taskClassRoot;
	private LinearLayout timeLinRoot;
	private LinearLayout breedingRoot;
	private TextView doneTV;
	private MyExpandableListView expandableListView;
	private View view;
	private RabbitExpanAdapter adapter;
	private TextView taskTV;
	private TextView breedingTV;
	private TextView amountTV;
	private MyDatePiker datePiker;
	/**
	 * Running total of picked rabbits shown in amountTV. It starts at zero and only changes
	 * through changeRabbitText.
	 */
	private int hasSelectedNum;
	/**
	 * Picked rabbits, created lazily on the first add or remove, so it stays null until the
	 * adapter reports a change.
	 */
	private ArrayList<HutchStateBean> beanList;
	private ActivityInterface activityInterface;
	private PopupWindow addBreedPop;
	private AddDetailTypeListAdapter addAdapter;
	private boolean hasInit;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("新建任务-配种");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("新建任务-配种");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_breed, null);
		init();
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity does not implement
		// ActivityInterface.
		activityInterface = (ActivityInterface) activity;
	}


	private void init() {
		doneTV = (TextView) view.findViewById(R.id.tv_task_done);
		timeLinRoot = (LinearLayout) view.findViewById(R.id.time_root);
		taskClassRoot = (LinearLayout) view.findViewById(R.id.task_root);
		breedingRoot = (LinearLayout) view.findViewById(R.id.breeding_root);
		dateTv = (TextView) view.findViewById(R.id.tv_time);
		taskTV = (TextView) view.findViewById(R.id.tv_task);
		breedingTV = (TextView) view.findViewById(R.id.tv_breeding);
		amountTV = (TextView) view.findViewById(R.id.tv_amount);
		expandableListView = (MyExpandableListView) view.findViewById(R.id.ep_task);
		datePiker = new MyDatePiker(getActivity(), this);

		// A date saved earlier when a task pop-up was opened takes priority over today's date.
		String date = SharedPreferencesUtil.getDate(getActivity());
		if (date != null) {
			dateTv.setText(SharedPreferencesUtil.getDate(getActivity()));
		} else {
			dateTv.setText(datePiker.getCurrentDate());
		}


		timeLinRoot.setOnClickListener(this);
		taskClassRoot.setOnClickListener(this);
		breedingRoot.setOnClickListener(this);

		// Precondition: a fragment tagged "init_array" must already be in the fragment manager and
		// must carry an int array under the same key, or this line throws.
		int[] intArray = getFragmentManager().findFragmentByTag("init_array").getArguments().getIntArray("init_array");

		adapter = new RabbitExpanAdapter(getActivity(), intArray, this, false, false,
				true, false, false, false, false, null,
				false, false, false);

		expandableListView.setAdapter(adapter);
		// Collapses every other group whenever one expands, so at most one cage group is open at a
		// time.
		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					if (groupPosition != i) {
						expandableListView.collapseGroup(i);
					}
				}
			}
		});
	}

	public ArrayList<HutchStateBean> getBeanList() {
		return beanList;
	}


	@Override
	public void changeRabbitText(int i) {
		super.changeRabbitText(i);
		hasSelectedNum += i;
		amountTV.setText(String.valueOf(hasSelectedNum));
	}

	@Override
	public void addRabbit(HutchStateBean bean) {
		super.addRabbit(bean);
		if (beanList == null) {
			beanList = new ArrayList<>();
			beanList.add(bean);
		} else {
			beanList.add(bean);
		}
	}

	/**
	 * Returns whatever the label shows: the saved date, today's date, or the last date picked in
	 * the dialog.
	 */
	public String getDate() {
		return dateTv.getText().toString();
	}

	@Override
	public void getDate(String date) {
		super.getDate(date);
		dateTv.setText(date);
	}

	@Override
	public void removeRabbit(HutchStateBean bean) {
		super.removeRabbit(bean);
		if (beanList == null) {
			beanList = new ArrayList<>();
		} else {
			beanList.remove(bean);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.time_root:
				datePiker.showDateDialog();
				break;
			case R.id.task_root:
				// Saves the shown date before opening the task pop-up, so init shows it again the
				// next time this fragment is built.
				SharedPreferencesUtil.saveDate(getActivity(), dateTv.getText().toString());
				new MyPopWindow(getActivity(), taskTV, taskClassRoot, Constant.taskType, activityInterface, this).showPop(new int[2]);
				break;
			case R.id.breeding_root:
				new MyPopWindow(getActivity(), breedingTV, breedingRoot, Constant.breedType, activityInterface, this).showPop(new int[2]);
				break;
			default:
				break;
		}
	}
}
