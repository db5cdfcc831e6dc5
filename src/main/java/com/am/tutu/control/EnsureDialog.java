/*
 * Shows a confirm/cancel alert as soon as it is constructed. Only the confirm button calls the
 * listener's commit(); cancel just closes the dialog.
 */
package com.am.tutu.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.am.tutu.fragment.FragmentInterface;
import com.am.tutu.utils.Constant;

/**
 * 提交前的确认框，确认后调用commit()
 */
public class EnsureDialog {

	public EnsureDialog(Context context, final FragmentInterface listener) {
		new AlertDialog.Builder(context)
				.setMessage("确定提交吗？")
				.setPositiveButton(Constant.CONFIRM, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.commit();
					}
				})
				.setNegativeButton(Constant.CANCLE, null)
				.show();
	}
}
