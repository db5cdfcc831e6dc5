/*
 * Holds the status code and message of the server's reply to creating a task.
 */
package com.am.tutu.bean;

/**
 * 新建任务的回复
 */
public class BreedingBean extends BaseBean {
	private int status;
	private String message;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
