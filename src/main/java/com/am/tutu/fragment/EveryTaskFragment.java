package com.am.tutu.fragment;

/**
 * 每日任务（由任务的issue完成）
 */
public class EveryTaskFragment extends BaseFragment {

	public void reFresh() {

	}
}
