/*
 * Picks a school website URL from the application state and loads it in an in-page WebView. When
 * no URL is found, it shows a toast and leaves the page blank.
 */
package com.example.chinaunicomwjx.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.base.MyApp;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * The school's website: a parent's first child's "siteurl", else the "logourl" of the login.
 */
public class OfficialWebsite extends BaseActivity {
	@ViewInject(R.id.default_title__title_content)
	private TextView titleTextView;
	@ViewInject(R.id.official_website_webview)
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.official_website);
		ViewUtils.inject(this);
		titleTextView.setText("学校官网");

		MyApp myApp = (MyApp) getApplication();
		String url = myApp.getBannerUrl();
		// Only when isTeacher is 0 and at least one child is known does the first child's siteurl
		// replace the banner URL. A null or empty siteurl still ends in the toast.
		if (myApp.getIsTeacher() == 0 && myApp.getStudentList().size() > 0) {
			url = myApp.getStudentList().get(0).get("siteurl");
		}
		if (TextUtils.isEmpty(url)) {
			toast("暂无学校官网");
			return;
		}
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to an outside browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}

	@OnClick(R.id.default_title_back)
	public void onBackClick(View v) {
		finish();
	}
}
