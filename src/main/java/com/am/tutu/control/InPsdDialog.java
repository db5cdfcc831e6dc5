package com.am.tutu.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.am.tutu.R;
import com.am.tutu.bean.BaseBean;
import com.am.tutu.bean.IsSuceedBean;
import com.am.tutu.bean.SignInCoBean;
import com.am.tutu.http.RequestServerTask;
import com.am.tutu.utils.Constant;
import com.am.tutu.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

/**
 * 开启收支密码验证时，进入收支统计前输入收支密码
 */
public class InPsdDialog implements View.OnClickListener, RequestServerTask.OnRequestServerResultListener {
	private Activity activity;
	private Runnable onPass;
	private AlertDialog dialog;
	private EditText inputEt;
	private boolean isForget;

	public InPsdDialog(Activity activity, Runnable onPass) {
		this.activity = activity;
		this.onPass = onPass;
	}

	/**
	 * 未开启验证时直接通过
	 */
	public void check() {
		if (!SharedPreferencesUtil.getState(activity)) {
			onPass.run();
			return;
		}
		dialog = new AlertDialog.Builder(activity).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_input_inpsd);
		inputEt = (EditText) window.findViewById(R.id.et_input_inpsd);
		window.findViewById(R.id.tv_inpsd_forget).setOnClickListener(this);
		window.findViewById(R.id.btn_inpsd_no).setOnClickListener(this);
		window.findViewById(R.id.btn_inpsd_yes).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_inpsd_yes:
				if (inputEt.getText().toString().length() == 0) {
					new MyToast(activity, "请输入收支密码");
				} else {
					isForget = false;
					new RequestServerTask(activity, Constant.URL_INPSD_SUGN, null, this).execute(BaseBean.class);
				}
				break;
			case R.id.tv_inpsd_forget:
				isForget = true;
				new RequestServerTask(activity, Constant.URL_FORGET_IN, null, this).execute(BaseBean.class);
				break;
			case R.id.btn_inpsd_no:
				dialog.cancel();
				break;
		}
	}

	@Override
	public BaseBean parseData(String data) {
		try {
			return new Gson().fromJson(data, isForget ? IsSuceedBean.class : SignInCoBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onLoadDataSuccess(BaseBean baseBean) {
		if (baseBean instanceof IsSuceedBean) {
			new MyToast(activity, ((IsSuceedBean) baseBean).getMessage());
		} else if (baseBean instanceof SignInCoBean) {
			SignInCoBean bean = (SignInCoBean) baseBean;
			if (bean.getStatus() == 200 && inputEt.getText().toString().equals(bean.getPsd())) {
				dialog.dismiss();
				onPass.run();
			} else {
				new MyToast(activity, "收支密码错误");
			}
		}
	}

	@Override
	public void onLoadDataFailed(String prompt) {
		new MyToast(activity, prompt);
	}
}
