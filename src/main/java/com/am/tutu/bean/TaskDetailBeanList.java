/*
 * Wraps a list of task detail beans in a BaseBean so the list travels as one object; it is null
 * until set.
 */
package com.am.tutu.bean;

import java.util.ArrayList;

public class TaskDetailBeanList extends BaseBean {
private ArrayList<TaskDetailBean> taskDetailBeanList;

	public ArrayList<TaskDetailBean> getTaskDetailBeanList() {
		return taskDetailBeanList;
	}

	public void setTaskDetailBeanList(ArrayList<TaskDetailBean> taskDetailBeanList) {
		this.taskDetailBeanList = taskDetailBeanList;
	}
}
