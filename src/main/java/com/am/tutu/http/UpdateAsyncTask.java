/*
 * Asks the server whether a newer app version exists and reports the answer to an UpdateListener.
 * doInBackground reads the installed versionName and posts the form pairs given to the
 * constructor. From the JSON reply it reads "version" and "url". Only when the reply's version
 * string differs from the installed one and the url is non-empty does it pass the url to the
 * listener's parseData. onPostExecute then calls onLoadDataSuccess with that bean, or
 * onLoadDataFailed whenever the result is null: same version, empty url, parseData returning null,
 * or any exception.
 */
package com.am.tutu.http;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.am.tutu.bean.VersionBean;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UpdateAsyncTask extends AsyncTask<Class, Integer, VersionBean> {

	private Context mContext;
	private String mUrl;
	private UpdateListener mListener;
	private List<NameValuePair> mList;
	private String curVersion;// 版本
	private int versionCode; // 版本号
	private AlertDialog builder;

	/**
	 * parseData is called from doInBackground, so it runs on the worker thread; the other two
	 * methods run on the UI thread through onPostExecute.
	 */
	public interface UpdateListener {
		void onLoadDataSuccess(VersionBean bean);

		void onLoadDataFailed(String err);

		VersionBean parseData(String data);
	}

	public UpdateAsyncTask(Context context, String url,
			 UpdateListener listener,
			List<NameValuePair> list) {
		mContext = context;
		mUrl = url;
		mListener = listener;
		mList = list;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected VersionBean doInBackground(Class... classes) {
		DefaultHttpClient dhClient = null;
		try {
			PackageManager manager = mContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(),
					0);
			// 版本
			curVersion = info.versionName;
			// 版本号
			versionCode = info.versionCode;

			// 设定请求参数
			BasicHttpParams bhp = new BasicHttpParams();// 请求参数
			// Connect and read timeouts are both 4000 ms, so a stalled server ends in the catch
			// block and is reported as a failure.
			HttpConnectionParams.setConnectionTimeout(bhp, 4000);
			HttpConnectionParams.setSoTimeout(bhp, 4000);
			dhClient = new DefaultHttpClient(bhp);
			HttpPost post = new HttpPost(HttpPostBase.toServer(mUrl));
			post.setEntity(new UrlEncodedFormEntity(mList, "UTF-8"));

			HttpResponse response;
			response = dhClient.execute(post);
			String result = EntityUtils.toString(response.getEntity());
			System.out.println("result;==================" + result);
			// getString throws if "version" or "url" is missing, which falls to the catch block
			// and yields a null result.
			JSONObject jsonObj = new JSONObject(result);
			String version = jsonObj.getString("version");
			System.out.println("state==============" + version);
			String url = jsonObj.getString("url");
			System.out.println("data==============" + url);
			// This is plain string inequality, not ordering: installed "1.2" against a server
			// "1.1" still counts as an update.
			if (!curVersion.equals(version)) {
				// 更新
				if (TextUtils.isEmpty(url)) {
					return null;
				}
				return mListener.parseData(url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shutting down in finally releases the connection whether the request returned a
			// bean, returned early or threw.
			if (dhClient != null)
				dhClient.getConnectionManager().shutdown();
		}
		return null;
	}

	@Override
	protected void onPostExecute(VersionBean bean) {
		super.onPostExecute(bean);
		// A null bean covers both "nothing to update" and every failure, so the listener gets the
		// same message for either.
		if (bean == null) {
			mListener.onLoadDataFailed("没有要更新的包");
		} else {
			mListener.onLoadDataSuccess(bean);
		}

	}
}
