/*
 * Sends form posts with HttpURLConnection and keeps the sign-in state in static fields that are
 * copied to shared preferences. Each reply's Set-Cookie headers go to saveLogin, which stores the
 * session value and the farm id. Later posts send the session back as a JSESSIONID cookie.
 * InitLoginFlag reloads both after a restart. toServer lets the system property SERVER_SETTING
 * redirect every request, including pictures loaded through ImageUtils.
 */
package com.am.tutu.http;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.am.tutu.utils.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 向服务器提交数据，并保存登录状态（牧场id和服务器的登录标志）
 */
public class HttpPostBase {
	/** 设置项：指向服务器的地址，如 http://127.0.0.1:8089；不设时按代码中的地址请求 */
	public static final String SERVER_SETTING = "tutu.server";
	/**
	 * Starts at -1 and is replaced by InitLoginFlag or by a farmId cookie.
	 */
	private static int id = -1;
	/**
	 * While null, no Cookie header is sent.
	 */
	private static String loginFlag;
	/**
	 * Gives every following post a 120 s read timeout instead of 20 s, until it is set back.
	 */
	private static boolean longTimeout;

	/**
	 * 当前登录的牧场id
	 */
	public static int getId() {
		return id;
	}

	/**
	 * 恢复登录状态
	 */
	public static void InitLoginFlag(Activity activity) {
		id = SharedPreferencesUtil.getFarmId(activity);
		// Must run before the first post after a restart, or that post goes out without the
		// session cookie.
		loginFlag = activity.getSharedPreferences("loginFlag", Context.MODE_PRIVATE).getString("loginFlag", null);
	}

	public static boolean isSyncServerUrl(String url) {
		return url != null && url.contains("/sync/sync-server.html");
	}

	public static void setLongTimeout(boolean isLong) {
		longTimeout = isLong;
	}

	/**
	 * 按设置项替换地址中的服务器部分
	 */
	public static String toServer(String url) {
		String server = System.getProperty(SERVER_SETTING);
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		int path = url.indexOf('/', url.indexOf("://") + 3);
		return server + (path < 0 ? "" : url.substring(path));
	}

	/**
	 * 提交表单，返回服务器的回复，失败时返回null
	 */
	public static String postData_(Context context, String url, List<NameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			if (params != null) {
				for (NameValuePair pair : params) {
					if (form.length() > 0) {
						form.append('&');
					}
					// Pairs join as a=1&b=2, each name and value URL-encoded in UTF-8; a null
					// value is sent as an empty field.
					form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
							.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
				}
			}
			conn = (HttpURLConnection) new URL(toServer(url)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(longTimeout ? 120000 : 20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			if (loginFlag != null) {
				conn.setRequestProperty("Cookie", "JSESSIONID=" + loginFlag);
			}
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200 returns before the cookies are read, so a failed reply
			// never changes the stored sign-in.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
				if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
					saveLogin(context, header.getValue());
				}
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			// Every failure ends here as null, including a farmId cookie that parseInt rejects.
			Log.e("zm_tutu", "post error " + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 登录后服务器在cookie中给出登录标志和牧场id，保存下来
	 */
	private static void saveLogin(Context context, List<String> cookies) {
		if (cookies == null) {
			return;
		}
		for (String cookie : cookies) {
			// Keeps only the name=value part: "JSESSIONID=abc; Path=/" gives pair JSESSIONID=abc
			// and value abc.
			String pair = cookie.split(";")[0].trim();
			String value = pair.substring(pair.indexOf('=') + 1);
			if (pair.startsWith("JSESSIONID=")) {
				loginFlag = value;
				context.getSharedPreferences("loginFlag", Context.MODE_PRIVATE).edit().putString("loginFlag", value).apply();
			} else if (pair.startsWith("farmId=")) {
				id = Integer.parseInt(value);
				SharedPreferencesUtil.saveFarmId(context, id);
			}
		}
	}
}
