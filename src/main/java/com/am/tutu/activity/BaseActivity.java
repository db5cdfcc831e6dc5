/*
 * Gives empty implementations of the click, server-request, date-picker, fragment and activity
 * callbacks and of TextWatcher, and exposes Constant, so each screen overrides only the callbacks
 * it needs. Most methods do nothing; parseData returns null.
 */
package com.am.tutu.activity;

import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.am.tutu.bean.BaseBean;
import com.am.tutu.bean.HutchStateBean;
import com.am.tutu.bean.SickBean;
import com.am.tutu.control.MyDatePiker;
import com.am.tutu.fragment.ActivityInterface;
import com.am.tutu.fragment.FragmentInterface;
import com.am.tutu.http.RequestServerTask;
import com.am.tutu.utils.Constant;

import java.util.ArrayList;

/**
 * Activity base with empty default implementations of all callbacks.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener, RequestServerTask.OnRequestServerResultListener, Constant,
		MyDatePiker.DateSetInterface, FragmentInterface, ActivityInterface, TextWatcher {

	/**
	 * Subclasses such as AddTaskActivity and LockSetupActivity call super.onClick first, and this
	 * empty body makes that call harmless.
	 */
	@Override
	public void onClick(View v) {

	}

	@Override
	public void onLoadDataSuccess(BaseBean baseBean) {

	}

	@Override
	public void onLoadDataFailed(String tag) {

	}

	@Override
	public BaseBean parseData(String data) {
		// A subclass that passes itself as a RequestServerTask listener gets no bean from here, so
		// it must override this method, as AddTaskActivity does.
		return null;
	}

	@Override
	public void getDate(String date) {

	}

	@Override
	public void getPosition(int currentPosition, int cagePosition) {

	}

	@Override
	public void getCageName(HutchStateBean rabbit) {

	}

	@Override
	public void removeRabbit(HutchStateBean rabbit) {

	}

	@Override
	public void addRabbit(HutchStateBean rabbit) {

	}

	@Override
	public void getRabbitName(HutchStateBean property) {

	}

	@Override
	public void refreshDisease() {

	}

	@Override
	public void refreshDisease(SickBean myBean) {

	}

	@Override
	public void changeSick() {

	}

	@Override
	public void commit() {

	}

	@Override
	public void changeCageNum(int tag) {

	}

	@Override
	public void changeRabbitText(int tag) {

	}

	@Override
	public void getRabbitList(ArrayList<ArrayList<HutchStateBean>> cageList) {

	}

	@Override
	public void replace() {

	}

	/**
	 * AddTaskActivity overrides this overload to swap its task fragments. The other overloads stay
	 * empty there.
	 */
	@Override
	public void replace(int type) {

	}

	@Override
	public void replace(int[] amount, int rabbitNum) {

	}

	@Override
	public void setBreedingType(int breedingType) {

	}

	@Override
	public void refresh() {

	}

	@Override
	public void refreshDiseaseBean() {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
