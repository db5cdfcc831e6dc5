/*
 * Process-wide singleton: onCreate stores the instance and initialises DatabaseHelper with it.
 * Each screen registers itself with addActivity, so containsActivity can tell whether a given
 * screen is still open.
 */
package com.am.tutu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.am.tutu.sqlite.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用：记录打开的界面
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DatabaseHelper.init(this);
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 界面是否已打开且未关闭
	 */
	public boolean containsActivity(Context context) {
		for (Activity activity : activities) {
			// The check uses reference identity, not equals. An activity that is finishing still
			// counts as closed.
			if (activity == context && !activity.isFinishing()) {
				return true;
			}
		}
		return false;
	}
}
