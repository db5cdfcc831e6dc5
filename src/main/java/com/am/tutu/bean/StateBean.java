/*
 * Read-only rabbit details from the server: ear number, cage and state text.
 */
package com.am.tutu.bean;

/**
 * 兔子详情：耳号、笼号和状态
 */
public class StateBean extends BaseBean {
	private String earNumber;
	private String cage;
	private String rabbitState;

	public String getEarNumber() {
		return earNumber;
	}

	public String getCage() {
		return cage;
	}

	public String getrabbitState() {
		return rabbitState;
	}
}
