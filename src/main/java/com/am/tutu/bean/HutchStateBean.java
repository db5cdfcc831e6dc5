/*
 * One cage slot with its id, state, display name and cage name. It can also read a head count out
 * of the display name.
 */
package com.am.tutu.bean;

/**
 * 一个笼位：笼子的兔子和选中状态
 */
public class HutchStateBean extends BaseBean {
	private int id;
	private int state;
	private String name;
	private String cageName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCageName() {
		return cageName;
	}

	public void setCageName(String cageName) {
		this.cageName = cageName;
	}

	/**
	 * 名字为 "耳号\n共N只" 时返回N，否则返回0
	 */
	public int extractRealTimeCount() {
		// Example: a name "A12\n共5只" yields the text between 共 and the final 只, "5", so 5. A null
		// name, a name without 共, one not ending in 只, or non-digits between them returns 0.
		int index = name == null ? -1 : name.indexOf("共");
		if (index < 0 || !name.endsWith("只")) {
			return 0;
		}
		try {
			return Integer.parseInt(name.substring(index + 1, name.length() - 1));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
