/*
 * Settings menu whose rows each open a screen or run one action, all routed through onClick by
 * view id. Most rows start another activity; the prevention row passes a page URL, the detection
 * row runs a version check and logout delegates to SharedPreferencesUtil. The initialisation row
 * first loads the logged-in user's farm record and hands its building, floor and house numbers to
 * InitActivity, staying put when no record is found. Every row except back and logout ignores a
 * tap that comes too fast after the previous one.
 */
package com.am.tutu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.am.rabbit.dao.FarmDao;
import com.am.rabbit.pojo.Farm;
import com.am.tutu.MyApplication;
import com.am.tutu.R;
import com.am.tutu.control.MyToast;
import com.am.tutu.control.Update;
import com.am.tutu.http.HttpPostBase;
import com.am.tutu.utils.ClickUtil;
import com.am.tutu.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends BaseActivity {
	private String ACTION_NAME = "发送广播";
	@Override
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
		setContentView(R.layout.activity_setting);
		ImageView backIv = (ImageView)findViewById(R.id.iv_setting_back);
		RelativeLayout definedRoot = (RelativeLayout)findViewById(R.id.root_defined_sick);
		RelativeLayout psdRoot = (RelativeLayout)findViewById(R.id.psd_root);
		RelativeLayout daysRoot = (RelativeLayout)findViewById(R.id.days_root);
		RelativeLayout childRoot = (RelativeLayout)findViewById(R.id.child_root);
		RelativeLayout parentRoot = (RelativeLayout)findViewById(R.id.parent_root);
		RelativeLayout detectionRoot = (RelativeLayout)findViewById(R.id.detection_root);
		RelativeLayout inputRoot = (RelativeLayout)findViewById(R.id.input_set);
		childRoot.setOnClickListener(this);
		daysRoot.setOnClickListener(this);
		psdRoot.setOnClickListener(this);
		backIv.setOnClickListener(this);
		definedRoot.setOnClickListener(this);
		parentRoot.setOnClickListener(this);
		detectionRoot.setOnClickListener(this);
		inputRoot.setOnClickListener(this);
		// The last three rows are looked up and wired directly; they share the same click handler.
		findViewById(R.id.init_root).setOnClickListener(this);
		findViewById(R.id.feedback_root).setOnClickListener(this);
		findViewById(R.id.logout_root).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Lets the base class see the click before this switch handles the id.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_setting_back:
			finish();
			break;
		case R.id.root_defined_sick:
			if(ClickUtil.isFastDoubleClick()){
				return;
			}
			startActivity(new Intent(this, TreatmentAcivity.class));
			break;
		case R.id.psd_root:
			if(ClickUtil.isFastDoubleClick()){
				return;
			}
			startActivity(new Intent(this, PsdActivity.class));
			break;
		case R.id.days_root:
			if(ClickUtil.isFastDoubleClick()){
				return;
			}
			startActivity(new Intent(this, DaysActivity.class));
			break;
		case R.id.child_root:
			if(ClickUtil.isFastDoubleClick()){
				return;
			}
			startActivity(new Intent(this, ChildActivity.class));
			break;
		case R.id.parent_root:
			if(ClickUtil.isFastDoubleClick()){
				return;
			}
			Intent intent = new Intent(this, AttentionActivity.class);
			// AttentionActivity receives the page to show under the "webviewUrl" key.
			intent.putExtra("webviewUrl", "http://203.0.113.10/rabbit2/prevent/prevent.html?&type=json");
			startActivity(intent);
			break;
		case R.id.detection_root:
			if(ClickUtil.isFastDoubleClick()){
				return;
			}
			// The version check is run by Update against this activity.
			Update up = new Update();
			up.checkVersion(this);
			break;
		case R.id.input_set:
			if(ClickUtil.isFastDoubleClick()){
				return;
			}
			startActivity(new Intent(this, IsInputActivity.class));
			break;
		case R.id.init_root:
			if(ClickUtil.isFastDoubleClick()){
				return;
			}
			// Farm record for the logged-in id comes from FarmDao; with none found a
			// NET_WORK_ERROR toast is shown and nothing opens.
			Farm farm = new FarmDao().findById(HttpPostBase.getId());
			if (farm == null) {
				new MyToast(this, NET_WORK_ERROR);
				break;
			}
			// INIT_WHICH is set to 1 and INIT_ARRAY holds building, floor and house numbers in
			// that order, all wrapped under INIT_BUNDLE for InitActivity.
			Bundle bundle = new Bundle();
			bundle.putInt(INIT_WHICH, 1);
			bundle.putIntArray(INIT_ARRAY, new int[]{farm.getBuildingNumber(), farm.getFloorNumber(), farm.getHouseNumber()});
			startActivity(new Intent(this, InitActivity.class).putExtra(INIT_BUNDLE, bundle));
			break;
		case R.id.feedback_root:
			if(ClickUtil.isFastDoubleClick()){
				return;
			}
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.logout_root:
			// Logout has no fast-click guard, and this activity doesn't finish itself here.
			SharedPreferencesUtil.doLogout(this);
			break;
		default:
			break;
		}
	}
}
