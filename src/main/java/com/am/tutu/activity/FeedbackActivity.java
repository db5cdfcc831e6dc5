/*
 * Lets the user type a free-text opinion and post it to the server as a single parameter, closing
 * the screen when the reply reports success. onCreate wires the ensure button to onClick, which
 * rejects blank input and otherwise calls sendFeedback. sendFeedback starts a RequestServerTask
 * with this activity as its listener. The reply then comes back through parseData, which always
 * reads it as an IsSuceedBean, and then through onLoadDataSuccess or onLoadDataFailed.
 */
package com.am.tutu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.am.tutu.MyApplication;
import com.am.tutu.R;
import com.am.tutu.bean.BaseBean;
import com.am.tutu.bean.IsSuceedBean;
import com.am.tutu.control.MyToast;
import com.am.tutu.control.TitlebarControl;
import com.am.tutu.http.HttpPostBase;
import com.am.tutu.http.RequestServerTask;
import com.am.tutu.utils.NetUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FeedbackActivity extends BaseActivity  {
	
	private LinearLayout commitBtn;
	private EditText feedbackEt;
	private TitlebarControl titlebar;

	 public void onResume() {
	        super.onResume();
	        MobclickAgent.onResume(this);       //统计时长   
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
		this.setContentView(R.layout.activity_feedback);
		commitBtn=(LinearLayout)findViewById(R.id.ensure_btn);
		feedbackEt=(EditText)findViewById(R.id.et_feedback);
		titlebar=(TitlebarControl)findViewById(R.id.titlebar);
		titlebar.getTitleTv().setText("意见反馈");
		
		commitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ensure_btn:
			String input=feedbackEt.getText().toString().trim();
			// The input is trimmed first, so text made only of whitespace counts as empty and is
			// never sent.
			if (input.length()!=0) {
				sendFeedback(input);
			}else {
				new MyToast(this, "输入不能为空！");
			}
			break;
		default:
			break;
		}
	}

	private void sendFeedback(String input) {
		if (!NetUtils.isNetworkAvaliable(this)) {
			new MyToast(this, "当前网络不可用！");
			return;
		}
		List<NameValuePair> paramslist=new ArrayList<>();
		
		// The trimmed text is the only parameter, under the feedBack.contentText key.
		paramslist.add(new BasicNameValuePair("feedBack.contentText", input));
		RequestServerTask serverTask=new RequestServerTask(this, "http://203.0.113.10/rabbit2/feedback/add-feed-back.html?type=json", paramslist, this);
		serverTask.execute(BaseBean.class);
	}
	@Override
	public BaseBean parseData(String data) {
		Gson gson = new GsonBuilder().create();
		return gson.fromJson(data, IsSuceedBean.class);
	}

	@Override
	public void onLoadDataSuccess(BaseBean baseBean) {
		super.onLoadDataSuccess(baseBean);
		// Only a status of 200 counts as success; any other status shows the server's message and
		// leaves the screen and its text in place for another try.
		if(baseBean instanceof IsSuceedBean){
			IsSuceedBean bean =(IsSuceedBean) baseBean;
			if (bean.getStatus()==200) {
				new MyToast(this, "感谢您的宝贵意见！");
				this.finish();
			}else {
				new MyToast(this, bean.getMessage());
			}

		}
	}
	@Override
	public void onLoadDataFailed(String tag) {
		super.onLoadDataFailed(tag);
		// The failure tag passed in is not shown; the user always sees the fixed no-data message
		// instead.
		new MyToast(this, "没有数据！");
	}

}
