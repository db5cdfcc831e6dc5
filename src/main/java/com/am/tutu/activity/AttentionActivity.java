/*
 * Shows a web page in a WebView. The URL comes from the WEBVIEW_URL extra, or URL_ATTENTION when
 * that extra is absent, and is passed through HttpPostBase.toServer before loading. The client
 * keeps link navigation inside the view and shows the progress bar from page start until page
 * finish. The back image closes the screen.
 */
package com.am.tutu.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.am.tutu.MyApplication;
import com.am.tutu.R;
import com.am.tutu.http.HttpPostBase;
import com.umeng.analytics.MobclickAgent;

/**
 * 注意事项页面，显示webviewUrl给出的网页
 */
public class AttentionActivity extends BaseActivity {

	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		HttpPostBase.InitLoginFlag(this);
		setContentView(R.layout.activity_attention);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		ImageView backIv = (ImageView) findViewById(R.id.iv_attention_back);
		backIv.setOnClickListener(this);
		String url = getIntent().getStringExtra(WEBVIEW_URL);
		if (url == null) {
			url = URL_ATTENTION;
		}
		WebView attentionWv = (WebView) findViewById(R.id.attention_wv);
		// JavaScript is switched on, so pages that depend on scripts render here.
		attentionWv.getSettings().setJavaScriptEnabled(true);
		attentionWv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView
				// instead of handing the link to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}
		});
		// Only the first URL goes through toServer. Links followed later load exactly as the page
		// gives them.
		attentionWv.loadUrl(HttpPostBase.toServer(url));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.iv_attention_back) {
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
