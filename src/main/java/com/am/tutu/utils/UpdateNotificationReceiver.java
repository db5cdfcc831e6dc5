/*
 * Handles a broadcast announcing a new app version. It copies the "address" extra into the static
 * LoadAddress and posts a notification with id notId whose tap starts UpdateNotificationService.
 * The service reads LoadAddress and VersionName from these static fields, so this receiver must
 * run before the download starts.
 */
package com.am.tutu.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import com.am.tutu.R;

public class UpdateNotificationReceiver extends BroadcastReceiver {
	/**
	 * Shared with the service, which cancels this notice when the download begins.
	 */
	public static int notId = 11;
	public static String LoadAddress = "http://203.0.113.10/download/rabbit-latest.apk";
	public static String VersionName = "1.2.0";
	
	@TargetApi(16)
	@Override
	public void onReceive(Context context, Intent intent) {
		// Replaces the default; a missing extra leaves null.
		LoadAddress = intent.getStringExtra("address");
		String abst = null;
		
		Intent in = new Intent(context, UpdateNotificationService.class);
		
		// Tapping the notice starts the download service rather than an activity.
		PendingIntent ip = PendingIntent.getService(context, 0, in, 0);
		System.out.println("服务已经启动==============");
		Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.logo);
		
		RemoteViews bigView = new RemoteViews(
				context.getApplicationContext().getPackageName(),
				R.layout.notification_layout_big);
		bigView.setTextViewText(R.id.tv_versionAbstract, "兔兔");
		Notification notification = new Notification.Builder(context)
				.setContentTitle("兔兔版本更新，点击下载")
				// 设置标题
				.setContentText("兔兔版本更新")
				// 设置内容
				.setSmallIcon(R.drawable.logo)// 设置小Icon
				.setTicker("兔兔版本更新").setLargeIcon(icon).build();
		notification.bigContentView = bigView;
		// Attaches ip as the tap action. abst stays null, so no detail text is shown.
		notification.setLatestEventInfo(context, "兔兔版本更新，点击下载", abst, ip);
		NotificationManager mNotifyManager = (NotificationManager) context
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		/*
		 * 发出更新通知，点击后启动下载服务
		 */
		mNotifyManager.notify(notId, notification);

	}

}
