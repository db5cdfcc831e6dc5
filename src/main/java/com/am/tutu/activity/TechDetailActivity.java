package com.am.tutu.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.am.tutu.MyApplication;
import com.am.tutu.R;
import com.am.tutu.bean.BaseBean;
import com.am.tutu.bean.NewSelectBean;
import com.am.tutu.control.MyToast;
import com.am.tutu.http.HttpPostBase;
import com.am.tutu.http.RequestServerTask;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 技术精选文章详情
 */
public class TechDetailActivity extends BaseActivity {
	private WebView contentWv;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		HttpPostBase.InitLoginFlag(this);
		setContentView(R.layout.activity_tech_detail);
		((TextView) findViewById(R.id.tv_techdetail_title)).setText(getIntent().getStringExtra("newsTitle"));
		contentWv = (WebView) findViewById(R.id.wv_techdetail_content);
		findViewById(R.id.tv_techdetail_back).setOnClickListener(this);

		List<NameValuePair> paramslist = new ArrayList<NameValuePair>();
		paramslist.add(new BasicNameValuePair("id", "" + getIntent().getIntExtra("newsId", 0)));
		new RequestServerTask(this, URL_GET_NEWMESSAGE, paramslist, this).execute(BaseBean.class);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_techdetail_back) {
			finish();
		}
	}

	@Override
	public BaseBean parseData(String data) {
		try {
			JSONObject json = new JSONObject(data);
			if (json.getInt("status") == 200) {
				return new Gson().fromJson(json.getString("newsArticle"), NewSelectBean.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onLoadDataSuccess(BaseBean baseBean) {
		contentWv.loadDataWithBaseURL(null, ((NewSelectBean) baseBean).getContent(), "text/html", "utf-8", null);
	}

	@Override
	public void onLoadDataFailed(String tag) {
		new MyToast(this, tag);
	}
}
