/*
 * Shows the user service agreement on a screen whose back image closes it; the text is set in code
 * into an XRTextView, not taken from a layout string.
 */
package com.am.tutu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.am.tutu.MyApplication;
import com.am.tutu.R;
import com.am.tutu.http.HttpPostBase;
import com.am.tutu.utils.XRTextView;
import com.umeng.analytics.MobclickAgent;

public class AgreementActivity extends  BaseActivity {
	private ImageView backImg;
	private XRTextView explain;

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
		setContentView(R.layout.activity_agreement);
		initView();
	}

	public void initView(){
		backImg=(ImageView)findViewById(R.id.iv_agreement_back);
		backImg.setOnClickListener(this);
		explain=(XRTextView)findViewById(R.id.agreement_tv);
		// The runs of tab characters indent each paragraph, because the text is set as one
		// literal.
		explain.setText("\t\t\t\t尊敬的用户，欢迎您注册成为兔兔APP的用户，在注册前请您仔细阅读如下服务条款：\n"
				+ "\t\t\t\t\t\t本服务协议双方为本APP服务方和本APP用户，本服务协议具有合同效力。您确认本服务协议后，本服务即在您和本APP服务公司之间产生法律效益。请您务必在注册之前确认阅读全部服务协议内容，如有任何疑问，请向本公司咨询。无论您事实上是否在注册之间认真阅读本服务协议，只要您点击协议正文下方的“注册按钮”并且按照本公司注册程序成功注册为用户，您的行为仍为表示您同意并签署了本服务协议。");
	}

	@Override
	public void onClick(View v) {
		// BaseActivity's handling runs first; this screen only adds closing on the back image.
		super.onClick(v);
		if (v.getId() == R.id.iv_agreement_back) {
			finish();
		}
	}
}
