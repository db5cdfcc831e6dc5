/*
 * Downloads the update package announced by UpdateNotificationReceiver and offers it for install.
 * onStartCommand builds a fixed path under external storage from the receiver's static address and
 * version name, deletes any earlier file at that path, and swaps the receiver's notice for a
 * progress notice before starting the download. The download callbacks update the percentage. On
 * success they open the package installer only when the file is non-empty and has this app's
 * package name and identical signatures; in every success case the service then stops itself.
 */
package com.am.tutu.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.am.tutu.R;
import com.am.tutu.http.HttpPostBase;

import java.io.File;
import java.util.Arrays;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class UpdateNotificationService extends Service {

	private String DownloadUrl;
	/**APP名称*/
	private String apkName;
	/**本地路径*/
	private String Path;
	private String loadApkPath;
	private NotificationManager notManager;
	/**
	 * Differs from the receiver's id 11, so the progress notice is a separate entry.
	 */
	private int notId = 12;
	private Notification notification;

	@Override
	public IBinder onBind(Intent intent) {
						
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		DownloadUrl = UpdateNotificationReceiver.LoadAddress;
		apkName = "tutu"+UpdateNotificationReceiver.VersionName+".apk";
		Path = Environment.getExternalStorageDirectory()+"/data/data/Apk";
		File file = new File(Path);
		if(!file.exists())
			file.mkdirs();
		loadApkPath = Path+"/"+apkName;
		file = new File(loadApkPath);
		// An old file with the same version name is removed so the download writes a fresh one.
		if(file.exists())
			file.delete();
		
		notManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes the "click to download" notice once the download starts.
		notManager.cancel(UpdateNotificationReceiver.notId);
		notification = new Notification();		
		notification.icon=R.drawable.logo;
		notification.setLatestEventInfo(UpdateNotificationService.this, "兔兔版本更新，下载中", "0%", null);
		notManager.notify(notId, notification);
		
		downLoadApk();
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	protected void downLoadApk() {
		FinalHttp fh = new FinalHttp();
		// The download runs asynchronously, so onStartCommand returns before it finishes.
		fh.download(HttpPostBase.toServer(DownloadUrl), loadApkPath, new AjaxCallBack<File>() {

			@Override
			public void onSuccess(File apk) {
				// The progress notice is removed whether or not the installer is opened.
				notManager.cancel(notId);
				
				if(apk.exists() && apk.length()>0 && hasOwnPackageAndSignature(apk)){
					
					Intent intent = new Intent();
					 // Needed because the activity is started from a service, which has no task of
					 // its own.
					 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		             // 执行动作
		             intent.setAction(Intent.ACTION_VIEW);
		             // 执行的数据类型
		             intent.addCategory(Intent.CATEGORY_DEFAULT);
		             intent.setDataAndType(Uri.fromFile(apk),
		                       "application/vnd.android.package-archive");
		            
		             startActivity(intent);
				}
				// Reached after both the install and the skipped case.
				stopSelf();
				super.onSuccess(apk);
			}

			@Override
			public void onLoading(long count, long current) {				
				// Percent is current/count; for example, 512 of 2048 bytes shows 25%. Without a
				// length (count of 0 or less) the notice stays as it is.
				if(count > 0){
					// The cast truncates, so 1023 of 2048 bytes shows 49%, not 50%.
					notification.setLatestEventInfo(UpdateNotificationService.this, "兔兔版本更新", "下载进度 "+(int)((double)current/count*100)+"%", null);
					notManager.notify(notId, notification);
				}
				super.onLoading(count, current);
			}

		});
	}

	/**
	 * Returns false when the archive cannot be read, has no signatures, declares another package
	 * name, or the installed app cannot be found. Otherwise it compares the signature arrays of
	 * the archive and the installed app.
	 */
	private boolean hasOwnPackageAndSignature(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName))
			return false;
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals needs the same length and the same signatures in the same order.
			return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	
	
	
}
