/*
 * Fragment base class that gives every listener and FragmentInterface callback an empty body.
 * Subclasses override only the callbacks they use. It also implements Constant, so subclasses can
 * use its constants without a class prefix, as ComeOutFragment does with PageSize.
 */
package com.am.tutu.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.am.tutu.bean.BaseBean;
import com.am.tutu.bean.HutchStateBean;
import com.am.tutu.bean.SickBean;
import com.am.tutu.control.MyDatePiker;
import com.am.tutu.http.RequestServerTask;
import com.am.tutu.utils.Constant;

import java.util.ArrayList;

/**
 * Fragment base with empty default implementations of all callbacks.
 */
public class BaseFragment extends Fragment implements View.OnClickListener, RequestServerTask.OnRequestServerResultListener, Constant, MyDatePiker.DateSetInterface, FragmentInterface {

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onLoadDataSuccess(BaseBean baseBean) {

	}

	@Override
	public void onLoadDataFailed(String tag) {

	}

	/**
	 * The default returns null, so a subclass that gets its data through this listener must
	 * override it to build a bean.
	 */
	@Override
	public BaseBean parseData(String data) {
		return null;
	}

	@Override
	public void getDate(String date) {

	}

	@Override
	public void changeRabbitText(int num) {

	}

	@Override
	public void changeCageNum(int num) {

	}

	@Override
	public void addRabbit(HutchStateBean bean) {

	}



	@Override
	public void removeRabbit(HutchStateBean bean) {

	}


	@Override
	public void refreshDisease(SickBean sickBean) {

	}

	@Override
	public void refreshDisease() {

	}

	@Override
	public void getRabbitList(ArrayList<ArrayList<HutchStateBean>> lists) {

	}


	@Override
	public void getRabbitName(HutchStateBean hutchStateBean) {

	}

	@Override
	public void getCageName(HutchStateBean hutchStateBean) {

	}

	@Override
	public void getPosition(int groupPositon, int childPositon) {

	}

	@Override
	public void commit() {

	}

	@Override
	public void changeSick() {

	}

}
