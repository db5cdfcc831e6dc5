/*
 * Forwards "Refresh" broadcasts: an extra "Refresh" equal to "Refresh" triggers
 * MainActivity.comOutRefresh, and any other value triggers EveryTaskFragment.reFresh. The matching
 * setter must run before such a broadcast arrives.
 */
package com.am.tutu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.am.tutu.fragment.EveryTaskFragment;

public class RefreshBroadcast extends BroadcastReceiver {
	private MainActivity activity;
	private EveryTaskFragment taskFragment;

	public void setActivity(MainActivity activity) {
		this.activity = activity;
	}

	public void setTaskFragment(EveryTaskFragment taskFragment) {
		this.taskFragment = taskFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("Refresh".equals(intent.getAction())) {
			if ("Refresh".equals(intent.getStringExtra("Refresh"))) {
				 activity.comOutRefresh();
			} else {

				taskFragment.reFresh();
			}

		}
	}
}
