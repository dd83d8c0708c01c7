/*
 * Shows one web page under a title bar, taking both from the launching intent's "title" and "url"
 * extras; Onback just hands the tap to the normal back behavior, which closes this screen.
 */
package com.obnotec.jks.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obnotec.jks.R;

public class MoreWebActivity extends Activity {
	private TextView tv;
	private WebView mWeb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moreweb);
		tv = (TextView) findViewById(R.id.title);
		mWeb = (WebView) findViewById(R.id.web);
		Intent it = getIntent();
		String title = it.getStringExtra("title");
		String url = it.getStringExtra("url");
		tv.setText(title);
		mWeb.loadUrl(url);
	}

	public void Onback(View v) {
		onBackPressed();
	}

}
