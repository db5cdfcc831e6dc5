/*
 * Keeps one shared progress dialog and rebuilds it with the given context whenever the application
 * no longer lists the dialog's own context as a held activity.
 */
package com.am.tutu.control;

import android.app.ProgressDialog;
import android.content.Context;

import com.am.tutu.MyApplication;

public class MyProgressDialog extends ProgressDialog {
	private static MyProgressDialog instance;

	private MyProgressDialog(Context context) {
		super(context);
	}
	public static synchronized MyProgressDialog getInstance(Context context){
		if(instance == null){
			instance = new MyProgressDialog(context);
		}
		if (!MyApplication.getInstance().containsActivity(instance.getContext())) {
			instance = new MyProgressDialog(context);
		}
		return instance;
	}
}
