/*
 * Shows one article as a web page inside a WebView. onCreate binds the views and configures the
 * WebView, appends the article id from the launching intent to the base article URL, and loads it.
 * It then attaches callbacks that drive the progress bar and a back button that closes the screen.
 */
package com.zenreria.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zenreria.xUtils.xUtilsHttpRequest;

public class ArticleWebActivity extends Activity {
	private WebView web;
	/**
	 * Only the prefix; initIntents completes it, so it must run before initDatas loads the page.
	 */
	private String url = xUtilsHttpRequest.URL + "article/";
	private ProgressBar mProgressBar;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_web);
		
		initViews();
		initIntents();
		initDatas();
		initEvents();
	}

	private void initIntents() {
		// A missing "ID" extra falls back to -1; with id 42 the URL ends in "article/42.html",
		// with no id it ends in "article/-1.html".
		long id = getIntent().getLongExtra("ID", -1);
		url = url + id + ".html";
	}

	private void initEvents() {
		web.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				// Mirrors the WebView's load percentage onto the bar as each page loads.
				mProgressBar.setProgress(newProgress);

			}

		});

		web.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// Hidden on the first finished load; nothing in this class shows it again, so
				// later reloads run without it.
				mProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initDatas() {
		web.loadUrl(url);
	}

	private void initViews() {
		web = (WebView) this.findViewById(R.id.id_articleWeb_webview_details);
		WebSettings setting = web.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setDomStorageEnabled(true);
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		setting.setUserAgentString(setting.getUserAgentString());
		setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setBuiltInZoomControls(true);
		setting.setDisplayZoomControls(false);
		back = (ImageView) this.findViewById(R.id.id_articleWeb_webview_iv_back);
		mProgressBar = (ProgressBar) this.findViewById(R.id.id_articleWeb_ProgressBar_loadding);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		web.reload(); 
	}	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView's resources once the activity is torn down, so web must not be used
		// after this point.
		web.destroy();
	}
}
