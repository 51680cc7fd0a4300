package com.pelvitec.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytarex.R;
import com.pelvitec.app.MyBaseActivity;

/**
 * 网页：标题和地址来自 "title" 与 "url"
 */
public class WebActivity extends MyBaseActivity {
	ImageView iv_back;
	TextView tv_title;
	ProgressBar pb;
	WebView webView;

	@Override
	protected int setContentViewResId() {
		return R.layout.activity_web;
	}

	@Override
	protected void initView() {
		iv_back = (ImageView) findViewById(R.id.web_back);
		tv_title = (TextView) findViewById(R.id.web_title);
		pb = (ProgressBar) findViewById(R.id.web_pb);
		webView = (WebView) findViewById(R.id.web);
	}

	@Override
	protected void initData() {
		tv_title.setText(getIntent().getStringExtra("title"));
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this screen, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				pb.setProgress(newProgress);
				pb.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
