/*
 * Carries only the display name of one group in an expandable list.
 */
package com.am.tutu.bean;

/**
 * 兔舍的一排（展开列表的一组）
 */
public class GroupBean extends BaseBean {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
