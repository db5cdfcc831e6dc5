/*
 * Holds the status and message of the phone login and verification-code replies.
 */
package com.am.tutu.bean;

/**
 * 手机号登录、获取验证码的回复
 */
public class SignByPhone extends BaseBean {
	private int status;
	private String message;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
