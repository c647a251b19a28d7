/*
 * Shows a web page in a WebView under a navigation bar titled with the test-report string and
 * tinted with the ECG main colour. The address comes from the launching intent's "info" extra and
 * is loaded once during onCreate. The back button finishes the activity.
 */
package com.ixrerex.ahealth.t4.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.ixrerex.ahealth.t4.R;
import com.ixrerex.publicactivity.activity.BaseActivity;

import org.sample.widget.view.NavigationBar;

public class WebActivity extends BaseActivity {
	private NavigationBar navigationBar;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		findView();
		init();
	}

	private void findView() {
		navigationBar = (NavigationBar) findViewById(R.id.title_bar);
		webView = (WebView) findViewById(R.id.web_view);
	}

	private void init() {
		setStatusBar(R.color.main_color_ecg);
		navigationBar.setBackgroundColor(getResources().getColor(R.color.main_color_ecg));
		navigationBar.setTitle(R.string.test_report);
		navigationBar.setLeftBnContent(NavigationBar
				.backBn(getApplicationContext()));
		navigationBar
				.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
					@Override
					public void onNavLeftBnClicked() {
						WebActivity.this.finish();
					}

					@Override
					public void onNavRightBnClicked() {

					}

				});

		// Callers pass the page address as the "info" string extra.
		String url = getIntent().getStringExtra("info");
		webView.loadUrl(url);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
