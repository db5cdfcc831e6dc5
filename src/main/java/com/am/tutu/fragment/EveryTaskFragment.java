/*
 * Daily task screen: a seven-day strip of CalendarAdapter cells, the selected date above it, and a
 * list of that date's tasks. selectDay moves the shared Calendar, rebuilds the week and redraws
 * the strip. getTask loads the selected date's tasks, while getTaskState loads undone tasks whose
 * dates get a red dot. Both requests parse through parseData into TaskListBean, but only getTask's
 * reply reaches this fragment's onLoadDataSuccess. Tapping a task fetches its rabbits, lays them
 * out against the farm's dimensions and opens the detail editor.
 */
package com.am.tutu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.am.rabbit.dao.FarmDao;
import com.am.rabbit.pojo.Farm;
import com.am.tutu.R;
import com.am.tutu.activity.TaskDetailEditActivity;
import com.am.tutu.adapter.CalendarAdapter;
import com.am.tutu.adapter.EveryTaskAdapter;
import com.am.tutu.bean.BaseBean;
import com.am.tutu.bean.CalendarBean;
import com.am.tutu.bean.TaskBean;
import com.am.tutu.bean.TaskDetailBean;
import com.am.tutu.control.MyToast;
import com.am.tutu.http.HttpPostBase;
import com.am.tutu.http.RequestServerTask;
import com.am.tutu.utils.DateUtil;
import com.am.tutu.utils.InitRabbitUtils;
import com.google.gson.GsonBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 每日任务：日历条选一天（有未完成任务的日子带红点），列出当天的任务，点任务进入任务详情
 */
public class EveryTaskFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private View view;
	private LinearLayout calendarRoot;
	private TextView dayTv;
	private ListView taskLv;
	private CalendarAdapter calendarAdapter;
	private ArrayList<CalendarBean> calendarList = new ArrayList<CalendarBean>();
	/**
	 * Filled with extractDate of each undone task's execute time; showCalendar compares these
	 * strings with each cell's date.
	 */
	private HashSet<String> undoneDays = new HashSet<String>();
	private ArrayList<TaskBean> taskList;
	/**
	 * 选中的一天
	 */
	private Calendar day = Calendar.getInstance();
	/**
	 * Selected day as a formatted date, sent with task requests and shown above the strip.
	 */
	private String date;

	/**
	 * task/get-task、task/get-task-state 的回复
	 */
	private static class TaskListBean extends BaseBean {
		private ArrayList<TaskBean> taskList;
		/**
		 * Each entry is a pair [taskId, rabbitCount], turned into a map in onLoadDataSuccess.
		 */
		private ArrayList<int[]> rabbitCounts;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("每日任务");
		// Reloads on every resume, so returning from the detail editor shows updated tasks and
		// dots.
		reFresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("每日任务");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_every_task, null);
		calendarRoot = (LinearLayout) view.findViewById(R.id.calendar_strip);
		dayTv = (TextView) view.findViewById(R.id.tv_task_day);
		taskLv = (ListView) view.findViewById(R.id.lv_task);
		view.findViewById(R.id.tv_last_week).setOnClickListener(this);
		view.findViewById(R.id.tv_next_week).setOnClickListener(this);
		taskLv.setOnItemClickListener(this);
		calendarAdapter = new CalendarAdapter(getActivity(), calendarList);
		// Offset 0 keeps today but builds the first week strip; calendarAdapter and dayTv must
		// already exist, since selectDay uses both.
		selectDay(0);
		return view;
	}

	/**
	 * 重新加载当天的任务和日历条的标记
	 */
	public void reFresh() {
		getTask();
		getTaskState();
	}

	/**
	 * 选中的一天移动days天，日历条显示它所在的一周（日…六）
	 */
	private void selectDay(int days) {
		day.add(Calendar.DAY_OF_MONTH, days);
		date = DateUtil.getFormatDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
		dayTv.setText(date);
		// Example: on a Wednesday DAY_OF_WEEK is 4, so selection is 3; the clone steps back 3 days
		// to Sunday, and the strip runs Sunday to Saturday with index 3 highlighted.
		int selection = day.get(Calendar.DAY_OF_WEEK) - 1;
		Calendar calendar = (Calendar) day.clone();
		calendar.add(Calendar.DAY_OF_MONTH, -selection);
		calendarList.clear();
		for (int i = 0; i < 7; i++) {
			calendarList.add(new CalendarBean(DateUtil.getFormatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH)), calendar.get(Calendar.DAY_OF_WEEK)));
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		calendarAdapter.setSelection(selection);
		showCalendar();
	}

	private void showCalendar() {
		// Cells are rebuilt from scratch each time, so old cells are removed first.
		calendarRoot.removeAllViews();
		for (int i = 0; i < calendarList.size(); i++) {
			// A null convertView makes the adapter build a fresh cell, to which the day number is
			// then added.
			LinearLayout cell = (LinearLayout) calendarAdapter.getView(i, null, calendarRoot);
			String cellDate = calendarList.get(i).getDate();
			TextView dayOfMonth = new TextView(getActivity());
			dayOfMonth.setGravity(Gravity.CENTER);
			// substring(8) keeps the day digits of a yyyy-MM-dd date.
			dayOfMonth.setText(cellDate.substring(8));
			if (undoneDays.contains(cellDate)) {
				dayOfMonth.setText(cellDate.substring(8) + "●");
				dayOfMonth.setTextColor(getResources().getColor(R.color.calendar_red));
			}
			cell.addView(dayOfMonth);
			final int position = i;
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cell positions run 0 (Sunday) to 6, and DAY_OF_WEEK - 1 is the selected
					// index. Example: tapping position 5 while on position 3 gives 5 - 4 + 1 = 2,
					// two days forward.
					selectDay(position - day.get(Calendar.DAY_OF_WEEK) + 1);
					getTask();
				}
			});
			calendarRoot.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	private void getTask() {
		List<NameValuePair> paramslist = new ArrayList<NameValuePair>();
		// Asks for the tasks from midnight of the selected date.
		paramslist.add(new BasicNameValuePair("setTime", date + " 00:00:00"));
		new RequestServerTask(getActivity(), URL_EVERY_TASK, paramslist, this).execute(BaseBean.class);
	}

	private void getTaskState() {
		// Uses its own listener, so this reply only updates the dots and a failure is ignored
		// silently.
		new RequestServerTask(getActivity(), URL_UNDONE_TASK, null, new RequestServerTask.OnRequestServerResultListener() {
			@Override
			public void onLoadDataSuccess(BaseBean baseBean) {
				undoneDays.clear();
				// A null task list leaves no dots, because the set was cleared just before.
				if (((TaskListBean) baseBean).taskList != null) {
					for (TaskBean taskBean : ((TaskListBean) baseBean).taskList) {
						undoneDays.add(DateUtil.extractDate(taskBean.getExecuteTime()));
					}
				}
				showCalendar();
			}

			@Override
			public void onLoadDataFailed(String tag) {
			}

			@Override
			public BaseBean parseData(String data) {
				return EveryTaskFragment.this.parseData(data);
			}
		}).execute(BaseBean.class);
	}

	@Override
	public BaseBean parseData(String data) {
		// Returns null when the reply cannot be parsed into TaskListBean.
		TaskListBean bean = null;
		try {
			bean = new GsonBuilder().create().fromJson(data, TaskListBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	@Override
	public void onLoadDataSuccess(BaseBean baseBean) {
		TaskListBean bean = (TaskListBean) baseBean;
		// 任务id → 兔子数
		HashMap<Integer, Integer> rabbitCounts = new HashMap<Integer, Integer>();
		if (bean.rabbitCounts != null) {
			for (int[] count : bean.rabbitCounts) {
				// Index 0 is the task id and index 1 the rabbit count; a repeated task id keeps
				// the last count.
				rabbitCounts.put(count[0], count[1]);
			}
		}
		taskList = bean.taskList;
		// Each reply builds a new adapter for the current date.
		taskLv.setAdapter(new EveryTaskAdapter(getActivity(), taskList, rabbitCounts, date));
	}

	@Override
	public void onLoadDataFailed(String tag) {
		new MyToast(getActivity(), tag);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_last_week:
				// Moving by 7 keeps the same weekday in the previous or next week, then reloads
				// that day's tasks.
				selectDay(-7);
				getTask();
				break;
			case R.id.tv_next_week:
				selectDay(7);
				getTask();
				break;
		}
	}

	/**
	 * 读取任务的兔子（断奶任务另有分娩时的产仔数），打开任务详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes the list from the last getTask reply that reached onLoadDataSuccess.
		final TaskBean taskBean = taskList.get(position);
		List<NameValuePair> paramslist = new ArrayList<NameValuePair>();
		paramslist.add(new BasicNameValuePair("id", String.valueOf(taskBean.getId())));
		new RequestServerTask(getActivity(), URL_TASK_DETAIL, paramslist, new RequestServerTask.OnRequestServerResultListener() {
			@Override
			public void onLoadDataSuccess(BaseBean baseBean) {
				TaskDetailBean bean = (TaskDetailBean) baseBean;
				// A non-200 status shows the server message and does not open the editor.
				if (bean.getStatus() != 200) {
					new MyToast(getActivity(), bean.getMessage());
					return;
				}
				Farm farm = new FarmDao().findById(HttpPostBase.getId());
				// Building, floor and house counts of the locally stored farm form the layout
				// array. It goes both to InitRabbitUtils and to the editor as INIT_ARRAY.
				int[] initArray = new int[]{farm.getBuildingNumber(), farm.getFloorNumber(), farm.getHouseNumber()};
				InitRabbitUtils.initRabbitList(initArray, bean.getRabbitList());
				// The kitten counts are copied onto the task bean before it is put into the
				// bundle, so they reach the editor with it.
				taskBean.setChildMap(bean.getChildMap());
				Bundle bundle = new Bundle();
				bundle.putInt(TASK_AMOUNT, bean.getRabbitList().size());
				bundle.putSerializable(TASK_DETAIL_BEAN, taskBean);
				bundle.putInt(TASK_ID, taskBean.getId());
				Intent intent = new Intent(getActivity(), TaskDetailEditActivity.class);
				intent.putExtra(TASK_BUNDLE, bundle);
				intent.putExtra(INIT_ARRAY, initArray);
				startActivity(intent);
			}

			@Override
			public void onLoadDataFailed(String tag) {
				new MyToast(getActivity(), tag);
			}

			@Override
			public BaseBean parseData(String data) {
				TaskDetailBean bean = null;
				try {
					bean = new GsonBuilder().create().fromJson(data, TaskDetailBean.class);
					// 断奶任务：分娩任务里每只母兔的产仔数
					JSONArray kittens = new JSONObject(data).optJSONArray("rabbitList2");
					for (int i = 0; kittens != null && i < kittens.length(); i++) {
						bean.getChildMap().put(kittens.getJSONObject(i).getInt("rabbitId"), kittens.getJSONObject(i).getInt("prepareNumber"));
					}
				} catch (Exception e) {
					// If Gson succeeded but a kitten entry fails, the bean is still returned with
					// the counts read so far.
					e.printStackTrace();
				}
				return bean;
			}
		}).execute(BaseBean.class);
	}
}
