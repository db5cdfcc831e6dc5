/*
 * Carries two lists for a task's child side, one of kittens and one of rabbits; each is kept by
 * reference as set and is null until its setter runs.
 */
package com.am.tutu.bean;

import java.util.ArrayList;

public class TaskChildBean extends BaseBean{
	private ArrayList<RabbitKitten> kittenList;
	private ArrayList<RabbitBean> beanList;

	public ArrayList<RabbitKitten> getKittenList() {
		return kittenList;
	}

	public void setKittenList(ArrayList<RabbitKitten> kittenList) {
		this.kittenList = kittenList;
	}

	public ArrayList<RabbitBean> getBeanList() {
		return beanList;
	}

	public void setBeanList(ArrayList<RabbitBean> beanList) {
		this.beanList = beanList;
	}
}
