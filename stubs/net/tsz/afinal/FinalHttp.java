package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for afinal's FinalHttp (the afinal library can't be had here): download(url, target,
 * callBack) fetches the file over HTTP on its own thread and reports progress (about once a second
 * and at the end) and success to the callback on the main thread, as afinal does. Only the members
 * that the app calls.
 */
public class FinalHttp {
	private static final long PROGRESS_RATE = 1000;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					// A non-200 reply or an error is only logged here, whereas afinal reports it
					// to the callback's onFailure.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						Log.e("FinalHttp", "download " + url + ": HTTP " + conn.getResponseCode());
						return;
					}
					final long count = conn.getContentLength();
					final File file = new File(target);
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					long current = 0;
					long last = System.currentTimeMillis();
					for (int n; (n = in.read(buf)) > 0; ) {
						out.write(buf, 0, n);
						current += n;
						if (System.currentTimeMillis() - last >= PROGRESS_RATE) {
							last = System.currentTimeMillis();
							loading(callBack, count, current);
						}
					}
					out.close();
					in.close();
					loading(callBack, count, current);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(file);
						}
					});
				} catch (Exception e) {
					Log.e("FinalHttp", "download " + url, e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	private void loading(final AjaxCallBack<File> callBack, final long count, final long current) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(count, current);
			}
		});
	}
}
