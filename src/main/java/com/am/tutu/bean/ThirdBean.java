/*
 * Holds the status of the third-party login and profile-completion replies.
 */
package com.am.tutu.bean;

/**
 * 第三方（QQ、微信）登录和完善资料的回复
 */
public class ThirdBean extends BaseBean {
	private int status;

	public int getStatus() {
		return status;
	}
}
