package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Stand-in for the Mob tools of the ShareSDK sign-in SDK, which can't be had here: hands a
 * message to a callback on the main thread (only the members that the app calls).
 */
public class UIHandler {

	public static boolean sendMessage(final Message msg, final Handler.Callback callback) {
		return new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.handleMessage(msg);
			}
		});
	}
}
