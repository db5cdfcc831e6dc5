/*
 * Holds one task record for a farm: ids, a parent task id, several times kept as plain strings,
 * and state and type as text. It also holds two maps keyed by child id, one for the child nodes'
 * names and one for their confirmation flags. Values are stored exactly as given with no checks,
 * and the int fields read 0 when never set.
 */
package com.am.tutu.bean;

import java.util.Map;

public class TaskBean extends BaseBean {

	private String establishTime;
	private int farmId;
	/**
	 * Parent task id, an int, so it reads 0 rather than null when never set.
	 */
	private int fatherId;
	private String finishTime;
	private int id;
	private String remarks;
	private String executeTime;
	private String solution;
	/**
	 * Stored as an int, unlike taskState and taskType, which are free text.
	 */
	private int taskDetail;
	private String taskState;
	private String taskType;

	/**
	 * Both child maps use the child id as key, so a node's name and its status are looked up with
	 * the same id.
	 */
	private Map<Integer, String> childCageMap;//孩子节点名称map
	private Map<Integer, Integer> childMap;//表示确认频率  表示孩子节点    key:child id  value:statues (0 1) 默认是0 没有确认 1是确认

	/**
	 * Returns the stored map itself, so changes the caller makes show up in this bean.
	 */
	public Map<Integer, String> getChildCageMap() {
		return childCageMap;
	}

	public void setChildCageMap(Map<Integer, String> childCageMap) {
		this.childCageMap = childCageMap;
	}

	public Map<Integer, Integer> getChildMap() {
		return childMap;
	}

	public void setChildMap(Map<Integer, Integer> childMap) {
		this.childMap = childMap;
	}

	/**
	 * Lists every scalar field but leaves out childCageMap and childMap, so logged output never
	 * shows child nodes.
	 */
	@Override
	public String toString() {
		return "TaskBean{" +
				"establishTime='" + establishTime + '\'' +
				", farmId=" + farmId +
				", fatherId=" + fatherId +
				", finishTime='" + finishTime + '\'' +
				", id=" + id +
				", remarks='" + remarks + '\'' +
				", executeTime='" + executeTime + '\'' +
				", solution='" + solution + '\'' +
				", taskDetail=" + taskDetail +
				", taskState='" + taskState + '\'' +
				", taskType='" + taskType + '\'' +
				'}';
	}

	public String getEstablishTime() {
		return establishTime;
	}

	public void setEstablishTime(String establishTime) {
		this.establishTime = establishTime;
	}

	public int getFarmId() {
		return farmId;
	}

	public void setFarmId(int farmId) {
		this.farmId = farmId;
	}

	public int getFatherId() {
		return fatherId;
	}

	public void setFatherId(int fatherId) {
		this.fatherId = fatherId;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getExecuteTime() {
		return executeTime;
	}

	public void setExecuteTime(String executeTime) {
		this.executeTime = executeTime;
	}

	public String getSolution() {
		return solution;
	}

	public void setSolution(String solution) {
		this.solution = solution;
	}

	public int getTaskDetail() {
		return taskDetail;
	}

	public void setTaskDetail(int taskDetail) {
		this.taskDetail = taskDetail;
	}

	public String getTaskState() {
		return taskState;
	}

	public void setTaskState(String taskState) {
		this.taskState = taskState;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}
}
