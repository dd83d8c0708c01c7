/*
 * Application subclass that starts JPush and installs CrashHandler at process start, and holds
 * app-wide state: a webview count, a ReciverCallBack and a push URL that other components read and
 * set.
 */
package com.obnotec.jks;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

public class App extends Application{
	// 全局的webview计数
	public int  Webcount=0;
	private ReciverCallBack  callback;
	private String pushUrl;
	
	@Override
	public void onCreate() {
		JPushInterface.init(this);
		
		super.onCreate();
		// Runs after super.onCreate(), so the default handler captured is whatever was set by
		// then.
		CrashHandler.getInstance().init(this);
	}

	public ReciverCallBack getCallback() {
		return callback;
	}

	public String getPushUrl() {
		return pushUrl;
	}

	public void setPushUrl(String pushUrl) {
		this.pushUrl = pushUrl;
	}

	public void setCallback(ReciverCallBack callback) {
		this.callback = callback;
	}
	
	
}
