/*
 * Lets the user choose a disease class and a disease name from pop-up lists, shows the matching
 * details through SickMsgUtils, and sends the user's own treatment text to the server. Clicks on
 * the class row lazily load the class table and open a list window. Clicks on the name row load
 * the per-class bean map and open a second window. The confirm button posts the current bean's
 * fields plus the typed text, and the server reply is parsed by parseData and handled in
 * onLoadDataSuccess.
 */
package com.am.tutu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.tutu.MyApplication;
import com.am.tutu.R;
import com.am.tutu.bean.BaseBean;
import com.am.tutu.bean.IsSuceedBean;
import com.am.tutu.bean.SickBean;
import com.am.tutu.control.MyPopWindow;
import com.am.tutu.control.MySickPopWindow;
import com.am.tutu.control.MyToast;
import com.am.tutu.http.HttpPostBase;
import com.am.tutu.http.RequestServerTask;
import com.am.tutu.utils.ClickUtil;
import com.am.tutu.utils.HideDefaultBean;
import com.am.tutu.utils.NetUtils;
import com.am.tutu.utils.SickMsgUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TreatmentAcivity extends BaseActivity{
	private ImageView backIv;
	private LinearLayout diseaseClassRoot,diseaseNameRoot;
	private LinearLayout breedingRoot,taskClassRoot;
	private TextView diseaseClassTv,diseaseNameTv,diseaseDetailTv;
	private EditText myDetailEv;
	/**
	 * Class names keyed by position; it is loaded lazily on the first class-row click and is also
	 * read by refreshDisease().
	 */
	private LinkedHashMap<Integer,String> sickClassSet;
	/**
	 * Lists of disease beans keyed by the class name text shown in diseaseClassTv; it is loaded
	 * lazily.
	 */
	private HashMap<String,ArrayList<SickBean>> sickListMap;
	private SickMsgUtils sickMsgUtils;
	private TextView taskTV;
	private MySickPopWindow mySickPopWindow;
	/**
	 * Reports the resume and pause of this screen to the analytics agent so that session time is
	 * counted.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		HttpPostBase.InitLoginFlag(this);
		setContentView(R.layout.activity_treatment);
		backIv = (ImageView) findViewById(R.id.iv_setting_back);
		diseaseClassRoot = (LinearLayout) findViewById(R.id.disease_class_root);
		diseaseNameRoot = (LinearLayout) findViewById(R.id.disease_name_root);

		LinearLayout ensureBtn = (LinearLayout) findViewById(R.id.ensure_btn);
		diseaseClassTv = (TextView) findViewById(R.id.tv_disease_class);
		diseaseNameTv = (TextView) findViewById(R.id.tv_disease_name);
		diseaseDetailTv = (TextView) findViewById(R.id.tv_disease_detail);
		TextView myDetailTv = (TextView) findViewById(R.id.tv_my_method);
		myDetailEv = (EditText) findViewById(R.id.et_method);
		backIv.setOnClickListener(this);
		diseaseClassRoot.setOnClickListener(this);
		diseaseNameRoot.setOnClickListener(this);
		myDetailTv.setOnClickListener(this);
		ensureBtn.setOnClickListener(this);

		// SickMsgUtils receives every display and input view, so it can fill them in whenever
		// refresh is called with a bean.
		sickMsgUtils = new SickMsgUtils(this,diseaseClassTv,diseaseNameTv,diseaseDetailTv,myDetailEv);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_setting_back:
			finish();
			break;
		case R.id.disease_class_root:
			// The table is fetched once and reused on later clicks, so data that changes after the
			// first fetch is not seen here.
			if(sickClassSet == null){
				sickClassSet = sickMsgUtils.getSickClassSet();
			}
			try {
				String[] classify = new String[sickClassSet.size()];
				int index = 0;
				// Reads the keys 0 to size-1 in order. For example, a set of size 3 yields get(0),
				// get(1) and get(2), so the list order follows the integer keys.
				for(int n=0;n<sickClassSet.size();n++){
					classify[index ++] = sickClassSet.get(n);
				}
				MyPopWindow window = new MyPopWindow(this,diseaseClassTv,diseaseClassRoot,classify,this,this);
				window.showPop(new int[2]);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			break;
		case R.id.disease_name_root:
			if(sickListMap == null){
				sickListMap = sickMsgUtils.getSickListMap();
			}
			// The class text currently shown is the lookup key, so the name list always matches
			// the class chosen last.
			String key = diseaseClassTv.getText().toString().trim();
			try {
				ArrayList<SickBean> sickBeans = sickListMap.get(key);
				// Passes the class's beans through HideDefaultBean, and only the list it returns
				// is offered in the window.
				HideDefaultBean hideDefaultBean = new HideDefaultBean(sickBeans);
				sickBeans = hideDefaultBean.getSickList();
				MySickPopWindow sickPopWindow = new MySickPopWindow(this, diseaseNameTv,diseaseDetailTv,diseaseNameRoot, this,sickBeans);

				sickPopWindow.showPop(new int[2]);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			break;
		case R.id.ensure_btn:
			// Repeated taps within ClickUtil's interval are ignored, so one tap sends one request.
			if (!ClickUtil.isFastDoubleClick()) {
				String myMsg = myDetailEv.getText().toString().trim();
				if (myMsg.length() == 0){
					new MyToast(this, "输入不能为空！");
					return;
				}
				postSick();
			}
			break;
		case R.id.btn_add_method:
			String myMsg = myDetailEv.getText().toString().trim();
			if (myMsg.length() == 0){
				new MyToast(this, "输入不能为空");
				return;
			}
			// Stores the typed text on the bean currently held by the utility and redraws the
			// views from that bean without contacting the server.
			SickBean sickBean = sickMsgUtils.getSickBean();
			sickBean.setSaveOnlyidea(myMsg);
			sickMsgUtils.refresh(sickBean);
			break;
		}
	}

	private void postSick(){
		if (!NetUtils
				.isNetworkAvaliable(TreatmentAcivity.this)) {
			new MyToast(TreatmentAcivity.this,"当前网络不可用！");
		}else{
			SickBean sickBean = sickMsgUtils.getSickBean();
			if(sickBean != null){
				List<NameValuePair> paramslist = new ArrayList<NameValuePair>();
				paramslist.add(new BasicNameValuePair("sickMessage.sickfbType", sickBean.getSickfbType()));
				paramslist.add(new BasicNameValuePair("sickMessage.sickType", sickBean.getSickType()));
				paramslist.add(new BasicNameValuePair("sickMessage.clearView", sickBean.getClearView()));
				paramslist.add(new BasicNameValuePair("sickMessage.normalSave", sickBean.getNormalSave()));
				paramslist.add(new BasicNameValuePair("sickMessage.remark", sickBean.getRemark()));
				paramslist.add(new BasicNameValuePair("sickMessage.bedView", sickBean.getBedView()));
				// The bean's id is sent only when its farm id is positive. A bean with farm id 0
				// is sent with id "0" whatever its own id is.
				if(sickBean.getFarmId() > 0){
					paramslist.add(new BasicNameValuePair("sickMessage.id", String.valueOf(sickBean.getId())));
				}else{
					paramslist.add(new BasicNameValuePair("sickMessage.id", "0"));
				}
				// The text is read from the edit field at send time rather than from the bean.
				paramslist.add(new BasicNameValuePair("sickMessage.saveOnlyidea", myDetailEv.getText().toString().trim()));
				RequestServerTask serverTask = new RequestServerTask(this,"http://203.0.113.10/rabbit2/sick/add-sick.html?type=json", paramslist, this);
				// The reply comes back through parseData and then onLoadDataSuccess or
				// onLoadDataFailed.
				serverTask.execute(BaseBean.class);
			}
		}

	}

	@Override
	public BaseBean parseData(String data) {
		IsSuceedBean isSuceedBean = null;
		try {
			Gson gson = new GsonBuilder().create();
			// Malformed JSON leaves the result null. Because null fails the instanceof check in
			// onLoadDataSuccess, no message is shown for it.
			isSuceedBean = gson.fromJson(data, IsSuceedBean.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return isSuceedBean;
	}

	@Override
	public void onLoadDataSuccess(BaseBean baseBean) {
		super.onLoadDataSuccess(baseBean);
		if (baseBean instanceof IsSuceedBean) {
			IsSuceedBean bean = (IsSuceedBean) baseBean;
			// Status 200 counts as success and closes the screen. Any other status shows the
			// server's message and keeps the user's input.
			if(bean.getStatus() == 200){
				new MyToast(this,"添加成功！");
				finish();
			}else{
				new MyToast(this,bean.getMessage());
			}

		}
	}

	@Override
	public void onLoadDataFailed(String tag) {
		super.onLoadDataFailed(tag);
		new MyToast(getBaseContext(), "没有数据！");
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
		// If the class table was never loaded, nothing is refreshed.
		if(sickClassSet != null){
			for(int n=0;n<sickClassSet.size();n++) {
				String sick = sickClassSet.get(n);
				if (classify.equals(sick)) {
					if(sickListMap == null){
						sickListMap = sickMsgUtils.getSickListMap();
					}
					try {
						ArrayList<SickBean> sickBeans = sickListMap.get(classify);
						HideDefaultBean hideDefaultBean = new HideDefaultBean(sickBeans);
						sickBeans = hideDefaultBean.getSickList();
						if (sickBeans.size() != 0) {
							SickBean bean = sickBeans.get(0);
							sickMsgUtils.refresh(bean);
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}

				}
			}
		}
	}

}
