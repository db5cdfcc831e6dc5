/*
 * Shows one of three record pages in a WebView, with the "historyName" intent extra used both as
 * the title-bar text and to pick which page to load through HttpPostBase.toServer. A WebViewClient
 * keeps link navigation inside the same view and shows the progress bar only while a page is
 * loading. onResume and onPause report the screen to MobclickAgent analytics.
 */
package com.am.tutu.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.am.tutu.MyApplication;
import com.am.tutu.R;
import com.am.tutu.control.TitlebarControl;
import com.am.tutu.http.HttpPostBase;
import com.umeng.analytics.MobclickAgent;

/**
 * 统计记录
 */
public class HistoryActivity extends BaseActivity {

    /**
     * Shown from onPageStarted until onPageFinished, so it reflects the current page load.
     */
    private ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        HttpPostBase.InitLoginFlag(this);
        setContentView(R.layout.activity_history);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        TitlebarControl titlebarControl = (TitlebarControl) findViewById(R.id.titlebar);
        // The same string drives the title and the page choice, so callers must pass one of the
        // exact labels below to get content.
        String historyName = getIntent().getStringExtra("historyName");
        titlebarControl.getTitleTv().setText(historyName);

        WebView historyWv = (WebView) findViewById(R.id.history_wv);
        //支持JavaScript
        historyWv.getSettings().setJavaScriptEnabled(true);
        // Calling equals on the constant lets a missing extra (null) fall through; a name matching
        // none of the three labels loads nothing and leaves the WebView blank.
        if("配种记录".equals(historyName)){
            historyWv.loadUrl(HttpPostBase.toServer("http://203.0.113.10/rabbit2/rabbits/breeding.html"));
        }else if("繁殖记录".equals(historyName)){
            historyWv.loadUrl(HttpPostBase.toServer("http://203.0.113.10/rabbit2/rabbits/reproduction.html"));
        }else if("疾病记录".equals(historyName)){
            historyWv.loadUrl(HttpPostBase.toServer("http://203.0.113.10/rabbit2/rabbits/sick-log.html"));
        }


        //设置WebView展示内容
        historyWv.setWebViewClient(new WebViewClient(){
            //如果不设置的话最后就会用你的默认浏览器去打开网页,我们要对页面进行操作,必须回到我们的页面
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this view and returning true marks the navigation as handled
                // here, so it does not open in an external browser.
                view.loadUrl(url);
                return  true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every new load, including links followed in the view, shows the progress bar
                // again.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the bar whether or not the page loaded correctly, since this callback does
                // not tell success from failure.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * statistics
     */
    @Override
    public void onResume(){
        super.onResume();
        // Paired with onPause so analytics can measure time spent on this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
