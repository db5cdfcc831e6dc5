/*
 * Checks the server for a newer app version. checkVersion reads the installed version name,
 * records it in UpdateNotificationReceiver and sends it as the oldVersion parameter through
 * UpdateAsyncTask. On success it broadcasts the download details to that receiver and shows a
 * toast; on failure it shows an up-to-date toast.
 */
package com.am.tutu.control;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.am.tutu.bean.VersionBean;
import com.am.tutu.http.UpdateAsyncTask;
import com.am.tutu.utils.UpdateNotificationReceiver;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Update {
    /**
     * Filled by checkVersion. If the package lookup fails it keeps its earlier value, null on the
     * first call, and that value is sent as oldVersion.
     */
    String curVersion ;
    // 版本更新地址
    String versionUrl = "https://203.0.113.10/rabbit2/sync/check-update.html?type=json";
       public void  checkVersion(final Context context){

        // 获取当前的版本
           try {
               PackageManager packageManager = context.getPackageManager();
               PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),0);
               curVersion = packageInfo.versionName;
               int versioncode = packageInfo.versionCode;
               System.out.println("curVersion===================" + curVersion);
               System.out.println("versioncode===================" + versioncode);
               // Static field, so the receiver can read it without an instance.
               UpdateNotificationReceiver.VersionName = curVersion;
           } catch (PackageManager.NameNotFoundException e) {
               e.printStackTrace();
           }
           List<NameValuePair> params = new ArrayList<>();
           params.add(new BasicNameValuePair("oldVersion", curVersion));
           UpdateAsyncTask task = new UpdateAsyncTask(context, versionUrl, new UpdateAsyncTask.UpdateListener() {
            @Override
            public VersionBean parseData(String result) {
                VersionBean versionBean = new VersionBean();
                try {
                    // Puts the whole raw response into the address. The summary is never set, so
                    // the abstract extra sent later is null.
                    versionBean.setVersion_address(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return versionBean;
            }

            @Override
            public void onLoadDataSuccess(VersionBean versionBean) {
                System.out.println("qidongfuwu==============");
                // Explicit broadcast aimed only at UpdateNotificationReceiver.
                Intent intent = new Intent(context, UpdateNotificationReceiver.class);
                intent.putExtra("address", versionBean.getVersion_address());
                intent.putExtra("abstract",versionBean.getVersion_abstract());
                context.sendBroadcast(intent);
                new MyToast(context, "发现新版本，单击提示信息下载新版本");
            }

            @Override
            public void onLoadDataFailed(String msg) {
                // The msg argument is not shown, so any reported failure reads as already up to
                // date.
                Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
            }
        }, params);
        task.execute(new Class[]{VersionBean.class});

    }



}
