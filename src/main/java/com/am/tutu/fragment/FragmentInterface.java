package com.am.tutu.fragment;

import com.am.tutu.bean.HutchStateBean;
import com.am.tutu.bean.SickBean;

import java.util.ArrayList;

/**
 * Fragment 接受消息的接口
 */
public interface FragmentInterface {
	/**
	 * 当前点击位置
	 * @param currentPosition 该参数标示当前的位置
	 * @param cagePosition 该参数标示当前位置所在的笼位置
	 */
	public void getPosition(int currentPosition,int cagePosition);
	/**
	 * 接上面的功能，将当前笼子的名字传过来以便显示在顶部
	 * @param rabbit 当前笼子
	 */
	public void getCageName(HutchStateBean rabbit);
	/**
	 * 删除当前兔子发送监听
	 * @param rabbit
	 */
	public void removeRabbit(HutchStateBean rabbit);
	/**
	 * Reports a rabbit that has been added to the current cage.
	 */
	public void addRabbit(HutchStateBean rabbit);
	/**
	 * Passes the selected rabbit's details so the receiver can show its name.
	 */
	public void getRabbitName(HutchStateBean property);
	/**
	 * Asks the receiver to refresh its disease display without passing a specific record.
	 */
	public void refreshDisease();
	/**
	 * 添加任务返回界面的刷新状态
	 * @param myBean
	 */
	public void refreshDisease(SickBean myBean);
	/**
	 * Tells the receiver that the sickness selection has changed.
	 */
	public void changeSick();
	/**
	 * 	点击h1 已免疫按钮的监听
	 */
	public void commit();
	/**
	 * 改变子笼数
	 * @param num
	 */
	public void changeCageNum(int num);
	/**
	 * 改变兔笼内兔子数
	 * @param num
	 */
	public void changeRabbitText(int num);
	/**
	 * 获取笼子的集合传统一过来
	 * @param cageList
	 */
	public void getRabbitList(ArrayList<ArrayList<HutchStateBean>> cageList);

}
