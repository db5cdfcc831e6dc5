/*
 * Shows a password settings menu with a back button and three rows. onCreate registers the
 * activity with the application, sets the login flag and inflates the layout, then init makes this
 * activity the click listener for all four views. In onClick, back closes the screen and each row
 * opens its own activity.
 */
package com.am.tutu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.am.tutu.MyApplication;
import com.am.tutu.R;
import com.am.tutu.http.HttpPostBase;
import com.am.tutu.utils.ClickUtil;
import com.umeng.analytics.MobclickAgent;

public class PsdActivity extends BaseActivity {
	private ImageView backIv;
	private RelativeLayout changeRoot, gestureRoot, incomeRoot;

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause so Umeng can record the time this screen is visible.
		MobclickAgent.onResume(this);// umeng统计
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // umeng统计
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyApplication.getInstance().addActivity(this);

		HttpPostBase.InitLoginFlag(this);
		setContentView(R.layout.activity_psd);
		init();
	}

	private void init() {
		backIv = (ImageView) findViewById(R.id.iv_psd_back);
		changeRoot = (RelativeLayout) findViewById(R.id.root_change_psd);
		gestureRoot = (RelativeLayout) findViewById(R.id.root_gesture_psd);
		incomeRoot = (RelativeLayout) findViewById(R.id.root_change_inpsd);
		// Passing this routes every tap to the onClick override below.
		backIv.setOnClickListener(this);
		changeRoot.setOnClickListener(this);
		gestureRoot.setOnClickListener(this);
		incomeRoot.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_psd_back:
			finish();
			break;
		case R.id.root_change_psd:
			// A fast second tap is ignored, so one gesture cannot stack two copies of the same
			// screen. The same guard is used for the other two rows.
			if (!ClickUtil.isFastDoubleClick()) {
				startActivity(new Intent(PsdActivity.this,
						ChangePsdActivity.class));
			}

			break;
		case R.id.root_gesture_psd:
			if (!ClickUtil.isFastDoubleClick()) {
			startActivity(new Intent(PsdActivity.this,
					LockSetupActivity.class));
			}
			break;
		case R.id.root_change_inpsd:
			if (!ClickUtil.isFastDoubleClick()) {
			startActivity(new Intent(PsdActivity.this,
					ChangeInPsdActivity.class));
			}
			break;

		default:
			break;
		}

	}
}
