/*
 * Holds the status code and message of a reply that carries nothing else.
 */
package com.am.tutu.bean;

/**
 * 只含状态和提示的回复
 */
public class IsSuceedBean extends BaseBean {
	private int status;
	private String message;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
