/*
 * Rabbit record parsed from the server, also used as a cage slot. Its state field marks whether a
 * slot is empty (0) or holds a rabbit (1).
 */
package com.am.tutu.bean;

/**
 * 服务器返回的兔子，也用作笼位（state: 0 空, 1 有兔）
 */
public class RabbitBean extends BaseBean {
	private int id;
	private String earNumber;
	private String cage;
	/**
	 * 0 for an empty slot, 1 for an occupied one.
	 */
	private int state;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getEarNumber() {
		return earNumber;
	}

	public void setEarNumber(String earNumber) {
		this.earNumber = earNumber;
	}

	public String getCage() {
		return cage;
	}

	public void setCage(String cage) {
		this.cage = cage;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
