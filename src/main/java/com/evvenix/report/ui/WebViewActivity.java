package com.evvenix.report.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvenix.ui.BaseActivity;

/**
 * A web page inside the app: the address VIEWTEMPLET_PARAM_WEBURL, titled VIEWTEMPLET_PARAM_TITLE.
 */
public class WebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// the page's links open here too, not in a browser
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		setTitle(getIntent().getStringExtra("VIEWTEMPLET_PARAM_TITLE"));
		setActionBar();
		webView.loadUrl(getIntent().getStringExtra("VIEWTEMPLET_PARAM_WEBURL"));
	}
}
