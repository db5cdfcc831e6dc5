/*
 * Builds a self-defined task: the screen shows an execution date and a task name field, and on
 * confirm posts both to the server as a task of type Self. The date comes from a stored preference
 * if there is one, otherwise from the date picker's current date. It can be changed through the
 * picker dialog, and getDate(String) writes a new value into the date text. Opening the task-type
 * popup first stores the shown date so a rebuilt view shows it again. A reply with status 200
 * shows a toast and closes the hosting activity.
 */
package com.am.tutu.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.tutu.R;
import com.am.tutu.adapter.SchemeAdapter;
import com.am.tutu.bean.BaseBean;
import com.am.tutu.bean.BreedingBean;
import com.am.tutu.bean.DiseaseBean;
import com.am.tutu.bean.SickBean;
import com.am.tutu.control.MyDatePiker;
import com.am.tutu.control.MyPopWindow;
import com.am.tutu.control.MyToast;
import com.am.tutu.http.RequestServerTask;
import com.am.tutu.utils.ClickUtil;
import com.am.tutu.utils.Constant;
import com.am.tutu.utils.NetUtils;
import com.am.tutu.utils.SharedPreferencesUtil;
import com.am.tutu.utils.SickMsgUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CustomFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private TextView dateTv,diseaseTaskTv,diseaseNameTv,diseaseClassTv;
	private LinearLayout ensureBtn,taskClassRoot,diseaseNameRoot,diseaseClassRoot,timeLinRoot;
	private TextView numTv,amountTv,myDetailTv,diseaseDetailTv,doneTV;
	private Button addBtn;
	private EditText myDetailEv,taskName;
	private SchemeAdapter schemeAdapter;
	private ExpandableListView expandableView;
	private View view;
	private boolean isShow=true;
	private DiseaseBean diseaseBean;
	private MyDatePiker datePiker;
	private HashSet<String> sickClassSet;
	private HashMap<String,ArrayList<SickBean>> sickListMap;
	private SickMsgUtils sickMsgUtils;
	/**
	 * Set in onAttach from the host activity and handed to the task-type popup when it is created.
	 */
	private ActivityInterface activityInterface;
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("新建任务-自定义");
		System.out.println("aaaaaaaaaaaaaaaaaaaa+z自定义 onResume()");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("新建任务-自定义");
		System.out.println("aaaaaaaaaaaaaaaaaaaa+z自定义 onpause()");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// init() reads every widget from this view, so the view must be inflated before init() is
		// called.
		view=inflater.inflate(R.layout.fragment_custom, null);
		init();
		return view;
	}
	private void init() {
		doneTV=(TextView) view.findViewById(R.id.tv_task_done);
		timeLinRoot=(LinearLayout) view.findViewById(R.id.time_root);
		taskClassRoot=(LinearLayout) view.findViewById(R.id.task_root);
		taskName=(EditText) view.findViewById(R.id.et_task_name);
		ensureBtn=(LinearLayout) view.findViewById(R.id.ensure_btn);
		dateTv=(TextView) view.findViewById(R.id.tv_time);
		diseaseTaskTv=(TextView) view.findViewById(R.id.tv_task);
		// Created before the date text is filled because its current date is the fallback when no
		// date is stored.
		datePiker = new MyDatePiker(getActivity(), this);
		//取值
		getFragmentManager().findFragmentByTag("init_array").getArguments().getIntArray("init_array");
		// A stored date takes priority over the current date, so the value saved when the
		// task-type popup was opened is shown again after the view is rebuilt.
		String date = SharedPreferencesUtil.getDate(getActivity());
		if(date!=null){
			dateTv.setText(SharedPreferencesUtil.getDate(getActivity()));
		}else{
			dateTv.setText(datePiker.getCurrentDate());
		}
		timeLinRoot.setOnClickListener(this);
		taskClassRoot.setOnClickListener(this);
		ensureBtn.setOnClickListener(this);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement ActivityInterface.
		activityInterface=(ActivityInterface) activity;
	}
		@Override
	public void refreshDisease(SickBean myBean) {
		super.refreshDisease(myBean);
	}
	@Override
	public void getDate(String date) {
		super.getDate(date);
		dateTv.setText(date);
	}
	/**
	 * Returns the text as shown: the stored date, the picker's current date, or the last value
	 * passed to getDate(String).
	 */
	public String getDate() {
		return dateTv.getText().toString();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.time_root:
			datePiker.showDateDialog();
			break;
			case R.id.task_root:
				// Stores the current date before the popup opens so init() can restore it if the
				// view is created again.
				SharedPreferencesUtil.saveDate(getActivity(),dateTv.getText().toString());
				MyPopWindow myPopWindow=new MyPopWindow(getActivity(), diseaseTaskTv, taskClassRoot, Constant.taskType, activityInterface,this);
				myPopWindow.showPop(new int[2]);
				System.out.println("shijain+"+dateTv.getText().toString());
				break;
			case R.id.ensure_btn:
				// Fast repeated taps are ignored so one confirm cannot post the task twice; a name
				// that is blank after trimming only shows a toast and sends nothing.
				if(!ClickUtil.isFastDoubleClick()){
					if(taskName.getText().toString().trim().length()!=0){
						System.out.println("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa这里横着运行");
							postSick();
					}else{
						new MyToast(getActivity(), "输入不能为空！");
					}
				}
				break;

		default:
			break;
		}
	}

	public void postSick(){
		// Without a network only a toast is shown and no request is made.
		if(!NetUtils.isNetworkAvaliable(getActivity())){
			new MyToast(getActivity(), "当前网络不可用！");
		}else{
			List<NameValuePair> paramslist = new ArrayList<NameValuePair>();
			// Three form fields are sent: the date text as displayed, the fixed type Self, and the
			// trimmed name, so a name typed as '  clean cage ' is sent as 'clean cage'.
			paramslist.add(new BasicNameValuePair("task.executeTime",dateTv.getText().toString()));

			paramslist.add(new BasicNameValuePair("task.taskType","Self"));
			paramslist.add(new BasicNameValuePair("task.solution",taskName.getText().toString().trim()));
			RequestServerTask task=new RequestServerTask(getActivity(), "http://203.0.113.10/rabbit2/task/add-task.html?type=json", paramslist, new RequestServerTask.OnRequestServerResultListener() {
				@Override
				public void onLoadDataSuccess(BaseBean baseBean) {
					// parseData returns null when the JSON cannot be parsed, and RequestServerTask
					// then calls onLoadDataFailed instead.
					if(baseBean instanceof BreedingBean){
						BreedingBean taskBean=(BreedingBean) baseBean;
						if(taskBean.getStatus()==200){
							new MyToast(getActivity(),"新建成功");
							getActivity().finish();
						}else{
							new MyToast(getActivity(),taskBean.getMessage());
						}
					}
				}

				@Override
				public void onLoadDataFailed(String tag) {
					new MyToast(getActivity(),"没有数据！");
				}

				@Override
				public BaseBean parseData(String data) {
					// Gson errors are caught here so a malformed reply yields null instead of an
					// exception escaping the request task.
					BreedingBean bean = null;
					try {
						Gson gson = new GsonBuilder().create();
						bean = gson.fromJson(data, BreedingBean.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return bean;
				}
			});
			task.execute(BaseBean.class);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		schemeAdapter.setSelection(position);
	}
}
