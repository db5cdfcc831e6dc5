/*
 * One litter of a rabbit: when the birth task finished and how many kittens it counted.
 */
package com.am.tutu.bean;

/**
 * 兔子的一窝仔兔（产仔任务的完成时间和只数）
 */
public class RabbitKitten extends BaseBean {
	private String finishTime;
	private int prepareNumber;

	public String getFinishTime() {
		return finishTime;
	}

	public int getPrepareNumber() {
		return prepareNumber;
	}
}
