/*
 * Builds the daily task list. Each TaskBean becomes a freshly inflated item_every_task row with a
 * two-digit sequence number, a Chinese task name chosen by the bean's task type, a rabbit count,
 * the shared date string and a done or pending icon. Counts come from the rabbitCounts map keyed
 * by task id. The date is one value given at construction and shown on every row, and each view is
 * tagged "taskView".
 */
package com.am.tutu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.tutu.R;
import com.am.tutu.bean.TaskBean;

import java.util.ArrayList;
import java.util.Map;

public class EveryTaskAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<TaskBean> taskList;
	private String date;
	/**
	 * Lookup from task id to rabbit count, read once per row with the id from TaskBean.getId.
	 */
	private Map<Integer, Integer> rabbitCounts;

	public EveryTaskAdapter(Context context, ArrayList<TaskBean> taskList,
			Map<Integer, Integer> rabbitCounts, String date) {
		this.context = context;
		this.taskList = taskList;
		this.date = date;
		this.rabbitCounts = rabbitCounts;
	}

	@Override
	public int getCount() {
		return taskList != null ? taskList.size() : 0;
	}

	@Override
	public TaskBean getItem(int position) {
		return taskList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = View.inflate(context, R.layout.item_every_task, null);
		TextView tvNum = (TextView) view.findViewById(R.id.tv_num);
		TextView tvName = (TextView) view.findViewById(R.id.tv_task_name);
		TextView tvAmount = (TextView) view.findViewById(R.id.tv_task_amount);
		TextView date = (TextView) view.findViewById(R.id.tv_task_date);
		ImageView ivState = (ImageView) view.findViewById(R.id.im_task_state);
		String num;
		// Positions 0 to 8 are zero-padded so numbering reads 01 through 09. From position 9 on,
		// the number is unpadded, so position 9 gives "10".
		if (position < 9) {
			num = "0" + (position + 1);
		} else {
			num = String.valueOf(position + 1);
		}
		TaskBean taskBean = taskList.get(position);
		int id = taskBean.getId();
		String taskType = taskBean.getTaskType();
		// amount is a boxed Integer, so an id missing from the map is concatenated as "(null只)"
		// rather than throwing.
		Integer amount = rabbitCounts.get(id);
		tvAmount.setText("(" + amount + "只)");

		tvNum.setText(num);
		// The type string is trimmed before each comparison, so surrounding spaces still match a
		// known type, and taskType must be non-null because trim is called on it. A type that
		// matches no branch leaves the name text as the layout set it.
		if ("Breeding".equals(taskType.trim())) { // 配种
			tvName.setText("配种");
		} else if ("Fetus".equals(taskType.trim())) { // 摸胎
			tvName.setText("摸胎");
		} else if ("Supplement".equals(taskType.trim())) { // 补料//怀孕母兔补料
			tvName.setText("怀孕母兔补料");
		} else if ("Sick".equals(taskType.trim())) { // 疾病
			tvName.setText("疾病");
		} else if ("Ablactation".equals(taskType.trim())) {
			tvName.setText("30-35日龄仔兔断奶并防球虫及腹泻");
		} else if ("ExpectedDate".equals(taskType.trim())) {
			tvName.setText("预产母兔挂产箱");
		} else if ("Refueling".equals(taskType.trim())) {
			tvName.setText("检查实产期母兔产仔情况、更换垫草并记录产仔数");
			// Refueling, RealTime, Normal and Self rows hide the amount view, so only the name
			// describes these tasks.
			tvAmount.setVisibility(View.GONE);
		} else if ("RealTime".equals(taskType.trim())) {
			tvName.setText("检查实产期母兔产仔情况、更换垫草并记录产仔数、根据兔场情况对产仔7-15小时母兔建立配种任务（血配）");
			tvAmount.setVisibility(View.GONE);
		} else if ("Two".equals(taskType.trim())) {
			tvName.setText("2-5日龄仔兔防缺奶防冻死、母兔防乳房炎");
		} else if ("Eight".equals(taskType.trim())) {
			tvName.setText("8-13日龄仔兔黄尿病、母兔球虫病");
		} else if ("Twenty".equals(taskType.trim())) {
			tvName.setText("20-25日龄仔兔防球虫、腹泻");
		} else if ("TwentyFive".equals(taskType.trim())) {
			tvName.setText("25日龄仔兔注射大肠杆菌疫苗");
		} else if ("Forty".equals(taskType.trim())) {
			tvName.setText("35-40日龄断奶幼兔注射瘟巴二联苗或瘟巴魏三联苗");
		} else if ("Fifty".equals(taskType.trim())) {
			tvName.setText("50-60日龄幼兔驱虫");
		} else if ("Sixty".equals(taskType.trim())) {
			tvName.setText("60-65日龄幼兔防球虫及腹泻");
		} else if ("SixtyFive".equals(taskType.trim())) {
			tvName.setText("65日龄獭兔幼兔注射第二次瘟巴疫苗");
		} else if ("Eighty".equals(taskType.trim())) {
			tvName.setText("80日龄左右肉兔出栏");
		} else if ("SevenOestrus".equals(taskType.trim())) {
			tvName.setText("产仔7-10日龄母兔视发情情况建立配种任务");
		} else if ("TwelveOestrus".equals(taskType.trim())) {
			tvName.setText("产仔12-18日龄母兔视发情情况建立配种任务");
		} else if ("ThirtyFiveOestrus".equals(taskType.trim())) {
			tvName.setText("产仔30-35日龄断奶母兔视发情情况建立配种任务");
		} else if ("Normal".equals(taskType.trim())) {
			// Normal and Self tasks have no fixed label; their name is a fixed prefix plus the
			// task's solution text.
			tvName.setText("常规任务-" + taskBean.getSolution());
			tvAmount.setVisibility(View.GONE);
		} else if ("Self".equals(taskType.trim())) {
			tvName.setText("自建任务-" + taskBean.getSolution());
			tvAmount.setVisibility(View.GONE);
		}
		date.setText(this.date);
		// Only a trimmed state equal to the completed label "已完成" shows the done icon; any other
		// state, including an empty one, shows the uncomplete icon. getTaskState must not return
		// null, since trim is called on it.
		if (taskBean.getTaskState().trim().equals("已完成")) {
			ivState.setImageResource(R.drawable.task_done);
		} else {
			ivState.setImageResource(R.drawable.task_uncomplete);
		}
		view.setTag("taskView");
		return view;
	}

	private class ViewHolder {
		ImageView ivState;
		TextView tvNum;
		TextView tvName;
		TextView date;

	}

}
