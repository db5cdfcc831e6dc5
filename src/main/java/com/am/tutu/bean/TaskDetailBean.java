/*
 * Reply listing a task's rabbits. childMap is transient, so Gson neither reads nor writes it.
 * EveryTaskFragment fills it separately from the rabbitList2 array, mapping each rabbit id to its
 * kitten count.
 */
package com.am.tutu.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 任务的兔子（task/get-task-detail）；断奶任务另有其分娩任务的产仔数
 */
public class TaskDetailBean extends BaseBean {
	private int status;
	private String message;
	private ArrayList<RabbitBean> rabbitList;
	/**
	 * 兔子id → 产仔数
	 */
	private transient Map<Integer, Integer> childMap = new HashMap<Integer, Integer>();

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public ArrayList<RabbitBean> getRabbitList() {
		return rabbitList;
	}

	public Map<Integer, Integer> getChildMap() {
		return childMap;
	}
}
