/*
 * Hosts the main WebView with JavaScript, DOM storage, databases and the app cache turned on. A
 * plain launch also starts SplashActivity on top of it. An "a" extra suppresses the splash, and a
 * "url" extra picks the page, with Url.HOME as the default. Back on the home page asks before
 * exiting; elsewhere it walks the WebView history.
 */
package com.obnotec.jks.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obnotec.jks.App;
import com.obnotec.jks.R;
import com.obnotec.jks.Url;

public class WebActivity extends Activity {
	private WebView mWEB;
	private App app;
	private boolean isLauch = true;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		Intent it = getIntent();
		String url = it.getStringExtra("url");
		String flag = it.getStringExtra("a");
		// Any non-null "a" value, even an empty one, counts as a launch without the splash.
		if (flag != null)
			isLauch = false;
		if (url == null) {
			url = Url.HOME;
		}
		if (isLauch) {
			Intent itt = new Intent(this, SplashActivity.class);
			startActivity(itt);
		}

		mWEB = (WebView) findViewById(R.id.web);
		mWEB.loadUrl(url);
		WebSettings setting = mWEB.getSettings();
		setting.setJavaScriptEnabled(true);
		// Cached resources are used whenever present, even if stale, and the network only when
		// nothing is cached.
		setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		setting.setDatabaseEnabled(true);
		setting.setDomStorageEnabled(true);
		setting.setAppCacheEnabled(true);
		// Setting any WebViewClient keeps link navigation inside this WebView instead of handing
		// it to another app.
		mWEB.setWebViewClient(new WebViewClient());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The home check comes before the key check, so keys other than back fall through to the
		// default handling in both branches.
		if (Url.HOME.equals(mWEB.getUrl())) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				LayoutInflater.from(this).inflate(R.layout.yu_dialog, null);
				Dialog dialog = new AlertDialog.Builder(WebActivity.this)
						.setIcon(R.drawable.new_icon).setTitle("提示")
						.setMessage("您确定要退出程序吗？")
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								System.exit(0);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
				dialog.show();
				return true;
			}
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// With no history left, back reloads the home page rather than leaving the
				// activity.
				if (!mWEB.canGoBack()) {
					mWEB.loadUrl(Url.HOME);
				} else {
					mWEB.goBack();
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void OnSettingClick(View v) {
		Intent it = new Intent(this, MoreActivity.class);
		startActivity(it);
	}
}
