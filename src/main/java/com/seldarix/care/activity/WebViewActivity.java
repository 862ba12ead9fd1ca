/*
 * Shows a web page inside the app. initData reads the extras, and initView sets the action bar
 * title, a progress bar and a WebView with JavaScript and DOM storage enabled. The WebView keeps
 * link navigation inside itself. The back key steps through its history first, and the view is
 * destroyed when the activity is destroyed.
 */
package com.seldarix.care.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.seldarix.care.R;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.widget.MainActionBar;

/**
 * 网页页面：显示传入的标题，在页面内打开传入的网址。
 * Extras are a Bundle with "title" and "url"; url may be null (an unset preference), then nothing
 * is loaded.
 */
public class WebViewActivity extends AppBaseActivity implements View.OnClickListener {

	private MainActionBar actionBar;
	private ProgressBar progressBar;
	private WebView webView;

	private String title;
	private String url;

	@Override
	public int setViewId() {
		return R.layout.activity_webview;
	}

	@Override
	public void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			title = bundle.getString("title");
			url = bundle.getString("url");
		}
	}

	@Override
	public void initView() {
		actionBar = (MainActionBar) findViewById(R.id.actionbar_act_webview);
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);
		// A missing title shows as an empty string rather than null.
		actionBar.setTitle(title == null ? "" : title);

		progressBar = (ProgressBar) findViewById(R.id.pb_progressbar_act);
		// A max of 100 matches the 0 to 100 range that onProgressChanged reports.
		progressBar.setMax(100);

		webView = (WebView) findViewById(R.id.wv_webview_act);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// 链接在本页面内打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning true after loading the link in the same view stops it from being
				// handed to another app.
				return true;
			}
		});
		// 加载进度
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar hides at 100 and reappears whenever a new load reports less; for
				// example, 35 shows the bar with 35 filled.
				progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}
		});

		if (!CheckUtil.IsEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left icon closes the page at once, without stepping back through web history as the
		// back key does.
		case R.id.acitionbar_left:
			finish();
			break;
		}
	}

	/**
	 * 返回键先在网页历史中后退，没有历史时关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The WebView is released before super.onDestroy tears down the activity.
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

}
