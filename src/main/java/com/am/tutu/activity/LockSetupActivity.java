/*
 * Two-step gesture setup. The first drawing of at least 4 cells is kept in choosePattern and
 * enables the right button, which switches to the confirm step. A second drawing that equals the
 * first lets the right button save the pattern and open MainActivity with CLEAR_TOP. Short or
 * mismatched drawings show Wrong mode, and a delayed handler message clears the view after one
 * second. A LOCK extra clears the saved gesture first. A LOGIN_TIME extra makes cancel open
 * MainActivity.
 */
package com.am.tutu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.am.tutu.MyApplication;
import com.am.tutu.R;
import com.am.tutu.control.MyToast;
import com.am.tutu.http.HttpPostBase;
import com.am.tutu.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 设置手势密码：绘制两次相同的图案（至少4个点）后保存
 */
public class LockSetupActivity extends BaseActivity implements LockPatternView.OnPatternListener {
	private LockPatternView lockPatternView;
	private TextView hintTv;
	private Button leftBtn, rightBtn;
	private List<LockPatternView.Cell> choosePattern;
	/**
	 * false为第一次绘制，true为再次绘制确认
	 */
	private boolean confirmStep;

	private final int clearWhat = 0;
	/**
	 * This Handler is created on the UI thread, so clearPattern runs there. Pending clear messages
	 * are removed when a new drawing starts, so a late clear cannot wipe it, and again in
	 * onDestroy.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == clearWhat) {
				lockPatternView.clearPattern();
			}
		}
	};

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
		if (getIntent().getBooleanExtra(LOCK, false)) {
			SharedPreferencesUtil.clearGesturePsd(this);
		}
		setContentView(R.layout.activity_lock_setup);
		((TextView) findViewById(R.id.tv_lock_setup_title)).setText(APP_NAME);
		hintTv = (TextView) findViewById(R.id.tv_lock_setup_hint);
		lockPatternView = (LockPatternView) findViewById(R.id.lock_setup_pattern);
		leftBtn = (Button) findViewById(R.id.btn_lock_setup_left);
		rightBtn = (Button) findViewById(R.id.btn_lock_setup_right);
		lockPatternView.setOnPatternListener(this);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		firstStep();
	}

	private void firstStep() {
		confirmStep = false;
		choosePattern = null;
		lockPatternView.clearPattern();
		hintTv.setText("请绘制手势密码");
		leftBtn.setText(CANCLE);
		rightBtn.setText(GOON);
		rightBtn.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_lock_setup_left:
			// After a first pattern is recorded (left button reads TRY_AGAIN) this restarts the
			// first step. Before that, and at any point in the confirm step, it cancels.
			if (choosePattern != null && !confirmStep) {
				firstStep();
			} else {
				if (getIntent().getBooleanExtra(LOGIN_TIME, false)) {
					startActivity(new Intent(this, MainActivity.class));
				}
				finish();
			}
			break;
		case R.id.btn_lock_setup_right:
			if (!confirmStep) {
				// choosePattern is kept for the comparison. clearPattern only empties the view.
				confirmStep = true;
				lockPatternView.clearPattern();
				hintTv.setText("请再次绘制手势密码");
				leftBtn.setText(CANCLE);
				rightBtn.setText(CONFIRM);
				rightBtn.setEnabled(false);
			} else {
				// This branch runs only once a second drawing has equalled choosePattern, since
				// only that path re-enables the button in the confirm step.
				SharedPreferencesUtil.saveGesturePsd(this, choosePattern);
				new MyToast(this, "手势密码设置成功!");
				Intent intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPatternStart() {
		handler.removeMessages(clearWhat);
		hintTv.setText("完成后松开手指");
		rightBtn.setEnabled(false);
		// In the confirm step the recorded first pattern must survive a new attempt, so it is
		// cleared only in the first step.
		if (!confirmStep) {
			choosePattern = null;
			leftBtn.setText(CANCLE);
		}
	}

	@Override
	public void onPatternCleared() {
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		// A 3-cell drawing fails here in either step. In the first step choosePattern stays null,
		// because onPatternStart already cleared it.
		if (pattern.size() < 4) {
			wrong(TOO_LESS_POINT);
		} else if (!confirmStep) {
			choosePattern = pattern;
			hintTv.setText("已记录图案");
			leftBtn.setText(TRY_AGAIN);
			rightBtn.setEnabled(true);
		} else if (pattern.equals(choosePattern)) {
			hintTv.setText("新的手势密码");
			rightBtn.setEnabled(true);
		} else {
			wrong("与上次绘制不一致，请重试");
		}
	}

	private void wrong(String hint) {
		hintTv.setText(hint);
		lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
		// After 1000 ms clearPattern empties the view and resets the display mode to Correct.
		handler.sendEmptyMessageDelayed(clearWhat, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeMessages(clearWhat);
	}
}
