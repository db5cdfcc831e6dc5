/*
 * Builds the disease page of a new task: a date, a task type, a disease class and name with its
 * solution text, and the rabbits picked in an expandable list. onCreateView inflates the layout
 * and init binds the views, then creates sickMsgUtils, which holds the current SickBean and fills
 * the class, name, detail and edit views. Popups choose the task type, class and disease name, and
 * the refreshDisease overrides push the chosen disease into sickMsgUtils. addRabbit and
 * removeRabbit keep beanList and its labels current. The host reads the results back through
 * solution, diseaseId, getDate and getBeanList.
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
import com.am.tutu.adapter.RabbitExpanAdapter;
import com.am.tutu.adapter.SchemeAdapter;
import com.am.tutu.bean.DiseaseBean;
import com.am.tutu.bean.HutchStateBean;
import com.am.tutu.bean.SickBean;
import com.am.tutu.control.MyDatePiker;
import com.am.tutu.control.MyPopWindow;
import com.am.tutu.control.MySickPopWindow;
import com.am.tutu.control.MyToast;
import com.am.tutu.utils.Constant;
import com.am.tutu.utils.SharedPreferencesUtil;
import com.am.tutu.utils.SickMsgUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class SickFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	
	private View view;
	private LinearLayout taskClassRoot;
	private LinearLayout diseaseNameRoot;
	private TextView diseaseClassTv;
	private TextView diseaseNameTv;
	
	private ExpandableListView expandableView;
	private RabbitExpanAdapter expanAdapter;
	
	private MyDatePiker datePiker;
	private LinearLayout diseaseClassRoot;
	private LinearLayout timeLinRoot;
	private TextView dateTv;
	private TextView diseaseTaskTv;
	private TextView amountTv;
	private TextView numTv;
	private TextView myDetailTv;
	private EditText myDetailEv;
	private Button addBtn;
	
	private SchemeAdapter schemeAdapter;
	private SickMsgUtils sickMsgUtils;
	
	private ArrayList<HutchStateBean> beanList;
	private TextView diseaseDetailTv;
	private DiseaseBean diseaseBean;
	
	/**
	 * Loaded lazily from sickMsgUtils on first need and then reused. It is read by Integer index 0
	 * to size-1, so its keys are expected to be those indices.
	 */
	private LinkedHashMap<Integer, String> sickClassSet;
	/**
	 * Maps a disease class name, as shown in diseaseClassTv, to the diseases of that class. It is
	 * also loaded lazily and cached.
	 */
	private HashMap<String, ArrayList<SickBean>> sickListMap;
	private ActivityInterface activityInterface;
	
	/**
	 * True while the saved solution text is shown. Tapping tv_my_method flips it, and saving a
	 * solution sets it back to true.
	 */
	private boolean isShow = true;
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("新建任务-疾病"); 
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("新建任务-疾病"); 
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view=inflater.inflate(R.layout.fragment_disease, null);
		init();
		return view;
	}
	private void init() {
		
		timeLinRoot=(LinearLayout) view.findViewById(R.id.time_root);
		taskClassRoot=(LinearLayout) view.findViewById(R.id.task_root);

		diseaseClassRoot=(LinearLayout) view.findViewById(R.id.disease_class_root);
		diseaseNameRoot=(LinearLayout) view.findViewById(R.id.disease_name_root);
		
		diseaseClassTv=(TextView) view.findViewById(R.id.tv_disease_class);
		diseaseNameTv=(TextView) view.findViewById(R.id.tv_disease_name);
		diseaseDetailTv=(TextView) view.findViewById(R.id.tv_disease_detail);
		
		dateTv=(TextView) view.findViewById(R.id.tv_time);
		diseaseTaskTv=(TextView) view.findViewById(R.id.tv_task);
		
		amountTv=(TextView) view.findViewById(R.id.tv_amount);
		numTv=(TextView) view.findViewById(R.id.tv_num);
		
		myDetailTv=(TextView) view.findViewById(R.id.tv_my_method);
		myDetailEv=(EditText) view.findViewById(R.id.et_method);
		addBtn=(Button) view.findViewById(R.id.btn_add_method);
		
		expandableView=(ExpandableListView) view.findViewById(R.id.el_disease);
		datePiker=new MyDatePiker(getActivity(), this);
		
		// 初始数组取自 tag 为 "init_array" 的 Fragment 的参数
        int[] init_array = getFragmentManager().findFragmentByTag("init_array").getArguments().getIntArray("init_array");
        
		// The lookup just above needs a fragment tagged "init_array" that carries arguments.
		// findFragmentByTag returns null when no fragment has that tag, and the chained
		// getArguments call would then throw before the adapter is built.
		expanAdapter=new RabbitExpanAdapter(getActivity(), init_array, this, false, false, 
				true, false, false, false, false, null,false,false,false);
		expandableView.setAdapter(expanAdapter);
		// Expanding one group collapses every other, so at most one group stays open.
		expandableView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				for(int i=0;i<expanAdapter.getGroupCount();i++){  
		            if(groupPosition!=i)  
		            {  
		                expandableView.collapseGroup(i);  
		            }  
				}
			}
		});
		
		// Restores the date saved when the task-type popup was last opened; with no saved date,
		// the picker's current date is shown.
		String date = SharedPreferencesUtil.getDate(getActivity());
		if(date != null){
			dateTv.setText(SharedPreferencesUtil.getDate(getActivity()));
		}else{
			dateTv.setText(datePiker.getCurrentDate());
		}
		timeLinRoot.setOnClickListener(this);
		taskClassRoot.setOnClickListener(this);
		diseaseClassRoot.setOnClickListener(this);
		diseaseNameRoot.setOnClickListener(this);
		myDetailTv.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		
		// Created last, after the class, name, detail and edit views are bound. solution,
		// diseaseId and both refreshDisease methods go through this instance, so they can only run
		// after onCreateView.
		sickMsgUtils = new SickMsgUtils(getActivity(), diseaseClassTv, diseaseNameTv, diseaseDetailTv,myDetailEv);
		
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ActivityInterface, or this cast throws
		// ClassCastException. The reference is handed to every MyPopWindow opened here.
		activityInterface=(ActivityInterface) activity;
	}
	/**
	 * Reads the SickBean currently held by sickMsgUtils. Its saved solution is the text that
	 * btn_add_method last stored.
	 */
	public String solution(){
		SickBean sickBean = sickMsgUtils.getSickBean();
		return sickBean.getSaveOnlyidea();
	}
	
	public int diseaseId(){
		SickBean sickBean = sickMsgUtils.getSickBean();
		return sickBean.getId();
	}
	
	@Override
	public void refreshDisease(SickBean sickBean) {
		super.refreshDisease(sickBean);
		sickMsgUtils.refresh(sickBean);
	}
	@Override
	public void refreshDisease() {
		super.refreshDisease();
		
		String classify = diseaseClassTv.getText().toString().trim();
		
		if(sickClassSet == null){
			sickClassSet = sickMsgUtils.getSickClassSet();
		}
		for (int i = 0; i < sickClassSet.size(); i++) {
			
			String sick = sickClassSet.get(i);
			if(classify.equals(sick)){

				if(sickListMap == null){
					sickListMap = sickMsgUtils.getSickListMap();
				}
				// A class with no entry in sickListMap gives null, so size() throws. The Throwable
				// catch logs this and leaves the display unchanged.
				try {
					ArrayList<SickBean> sickBeans = sickListMap.get(classify);
					if(sickBeans.size() != 0){
						
						SickBean bean = sickBeans.get(0);
						sickMsgUtils.refresh(bean);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				
			}
		}
		
	}
	
	public ArrayList<HutchStateBean> getBeanList(){
		return beanList;
	}
	
	@Override
	public void addRabbit(HutchStateBean bean) {
		super.addRabbit(bean);
		// The list is created on the first add and then appended to. Nothing checks for
		// duplicates, so the same bean added twice counts twice.
		if(beanList==null){
			beanList=new ArrayList<HutchStateBean>();
			beanList.add(bean);
		}else {
			beanList.add(bean);
		}
		changeText();
	}
	@Override
	public void removeRabbit(HutchStateBean bean) {
		super.removeRabbit(bean);
		// When no rabbit was ever added, an empty list is created so changeText still has a list
		// to count, giving a count of 0.
		if(beanList==null){
			beanList=new ArrayList<HutchStateBean>();
		}
		else {
			beanList.remove(bean);
		}
		changeText();
	}
	/**
	 * Shows the count and at most the first two names, each preceded by a comma. With beans A, B
	 * and C the count is 3 and the names read ",A,B等"; with one bean A they read ",A".
	 */
	private void changeText(){
		
		int amount=beanList.size();
		amountTv.setText(String.valueOf(amount));
		String name=null;
		if(amount>=2){
			for(int i=0;i<2;i++){
				if(name==null){
					name=","+beanList.get(i).getName();
				}else {
					name=name+","+beanList.get(i).getName();
				}
			}
			numTv.setText(name+"等");
		}else {
			for(HutchStateBean bean:beanList){
				if(name==null){
					name=","+bean.getName();
				}else {
					name=name+","+bean.getName();
				}
			}
			numTv.setText(name);
		}
	}
	@Override
	public void getDate(String date) {
		super.getDate(date);
		dateTv.setText(date);
	}
	public String getDate(){
		return dateTv.getText().toString();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.time_root:
			datePiker.showDateDialog();
			break;
		case R.id.task_root:
			// Saving the date here lets init restore it the next time this view is built.
			SharedPreferencesUtil.saveDate(getActivity(), dateTv.getText().toString());
			
			new MyPopWindow(getActivity(), diseaseTaskTv, taskClassRoot, Constant.taskType, activityInterface,this).showPop(new int[2]);
			break;
		case R.id.disease_class_root:
			
			// The popup's choices come from sickClassSet in index order 0 to size-1. Any failure
			// while building or showing the popup is caught and logged.
			if(sickClassSet == null){
				sickClassSet = sickMsgUtils.getSickClassSet();
			}
			
			try {
				String[] classArr = new String[]{"01呼吸","02消化","03真菌","04寄生","05兔闻"};
				int i = 0;
				String[] classification = new String[sickClassSet.size()];
				for (int k = 0; k < sickClassSet.size(); k++) {
					classification[i++] = sickClassSet.get(k);
				}
				
				new MyPopWindow(getActivity(), diseaseClassTv,
						diseaseClassRoot, classification, activityInterface,this)
				.showPop(new int[2]);
			} catch (Throwable e1) {
				e1.printStackTrace();
			}
			
			break;
		case R.id.disease_name_root:

			
			// The popup lists the diseases of the class currently shown. When the class has no
			// entry, arrayList is null and is passed on as it is.
			if(sickListMap == null){
				sickListMap = sickMsgUtils.getSickListMap();
			}
			
			String key = diseaseClassTv.getText().toString().trim();
			
			try {
				
				ArrayList<SickBean> arrayList = sickListMap.get(key);
				new MySickPopWindow(getActivity(),diseaseNameTv,diseaseDetailTv,diseaseNameRoot,this,arrayList).showPop(new int[2]);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			
			break;
			
		case R.id.tv_my_method:
			// Toggles between the edit box, used to write a solution, and the saved detail text.
			if (isShow) {
				hideSoluction();
				isShow = false;
			}else {
				showSolution();
				isShow = true;
			}
			break;
		case R.id.btn_add_method:
			// Empty or whitespace-only input is refused with a toast. Otherwise the text becomes
			// the current SickBean's solution, the views are refreshed, and the detail view is
			// shown again.
			String solution = myDetailEv.getText().toString().trim();
			if(solution.length() == 0){
				new MyToast(getActivity(), "输入不能为空");
				return;
			}
			SickBean sickBean = sickMsgUtils.getSickBean();
			sickBean.setSaveOnlyidea(solution);
			sickMsgUtils.refresh(sickBean);
			showSolution();
			isShow = true;
			break;
		
		}
	}
	/**
	 * showSolution and hideSoluction switch between the read-only detail text and the edit box
	 * with its add button, and relabel the toggle to match.
	 */
	public void showSolution() {
		diseaseDetailTv.setVisibility(View.VISIBLE);
		myDetailEv.setVisibility(View.GONE);
		addBtn.setVisibility(View.GONE);
		myDetailTv.setText("我的方案");
	}
	public void hideSoluction() {
		diseaseDetailTv.setVisibility(View.GONE);
		myDetailEv.setVisibility(View.VISIBLE);
		addBtn.setVisibility(View.VISIBLE);
		myDetailTv.setText("隐藏");
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		schemeAdapter.setSelection(position);
	}
}
