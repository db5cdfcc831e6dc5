/*
 * One day of the calendar strip, built in code from a date string and a day-of-week number.
 */
package com.am.tutu.bean;

/**
 * 日历条的一天
 */
public class CalendarBean extends BaseBean {
	/**
	 * yyyy-MM-dd
	 */
	private String date;
	/**
	 * 1=日 … 7=六，同Calendar.DAY_OF_WEEK
	 */
	private int day_of_week;

	public CalendarBean(String date, int day_of_week) {
		this.date = date;
		this.day_of_week = day_of_week;
	}

	public String getDate() {
		return date;
	}

	public int getDay_of_week() {
		return day_of_week;
	}
}
