/*
 * Handles JPush broadcasts. A received custom message stores the "url" from its extras on the App.
 * An opened notification takes its own "url", or else that stored one, and hands it to the App's
 * callback when one is set, otherwise to SplashActivity as an extra. The stored push URL is shared
 * state linking the two branches.
 */
package com.obnotec.jks.jpushreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.obnotec.jks.App;
import com.obnotec.jks.activity.SplashActivity;

import org.json.JSONObject;

public class Jpush extends BroadcastReceiver {

	private App application;

	@Override
	public void onReceive(Context context, Intent intent) {
		application = (App) context.getApplicationContext();
		if (intent.getAction().equals(
				JPushInterface.ACTION_NOTIFICATION_OPENED)) {
			Bundle bundle = intent.getExtras();
			String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
			String url = null;
			try {
				JSONObject jsonObj = new JSONObject(json);
				url = jsonObj.getString("url");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				String appurl = application.getPushUrl();
				Intent i = new Intent(context, SplashActivity.class);// 自定义打开的界面
				// NEW_TASK is required because the activity is started from a receiver context
				// rather than an activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (url != null && !url.equals("")) {
					//处理url
					if (application.getCallback() != null) {
						application.getCallback().handle(url);
						// handing the url to the callback ends the receiver
						return;
					} else {
						i.putExtra("url", url);
						context.startActivity(i);
					}
				} else if (appurl != null && !appurl.equals("")) {
					//处理application中url
					if (application.getCallback() != null) {
						application.getCallback().handle(appurl);
						return;
					} else {
						i.putExtra("url", appurl);
						context.startActivity(i);
					}
				} else {
					// With no URL from either source, the splash screen opens only when no
					// callback is registered; otherwise nothing happens.
					if (application.getCallback() == null) {
						context.startActivity(i);
					}
				}
			}
		} else if (intent.getAction().equals(
				JPushInterface.ACTION_MESSAGE_RECEIVED)) {
			// Cleared first so a message without a parsable "url" leaves no stale URL behind,
			// since the exception below is swallowed.
			application.setPushUrl(null);
			Bundle bundle = intent.getExtras();
			String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
			try {
				JSONObject jsonObj = new JSONObject(json);
				String url = jsonObj.getString("url");
				application.setPushUrl(url);
			} catch (Exception e) {

			}
		}
	}
}
