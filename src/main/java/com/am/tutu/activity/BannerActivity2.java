/*
 * Launch screen. When SharedPreferencesUtil.getTime is false it goes straight to LockActivity
 * without setting a layout. Otherwise it shows the banner until the enter button is pressed, which
 * saves the banner flag as false and moves on.
 */
package com.am.tutu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.am.tutu.MyApplication;
import com.am.tutu.R;
import com.am.tutu.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 启动页：第一次打开（或退出登录后）显示欢迎图，之后进入手势密码界面
 */
public class BannerActivity2 extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		if (!SharedPreferencesUtil.getTime(this)) {
			// The return skips setContentView and the button setup, so nothing is drawn before the
			// switch.
			goOn();
			return;
		}
		setContentView(R.layout.activity_banner);
		findViewById(R.id.btn_enter).setOnClickListener(this);
	}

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
	public void onClick(View v) {
		if (v.getId() == R.id.btn_enter) {
			SharedPreferencesUtil.saveBanner(this, false);
			goOn();
		}
	}

	/**
	 * Finishing here removes this screen from the back stack, so pressing back from the lock
	 * screen does not return to the banner.
	 */
	private void goOn() {
		startActivity(new Intent(this, LockActivity.class));
		finish();
	}
}
