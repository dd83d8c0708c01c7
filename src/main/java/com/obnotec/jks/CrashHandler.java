/*
 * Singleton uncaught-exception handler: init stores the context and makes this the default handler
 * for every thread; on a crash it prints the trace, shows a Toast from a fresh Looper thread,
 * waits, then ends the process.
 */
package com.obnotec.jks;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler mDefaultHandler;// 系统默认的UncaughtException处理类
	private static CrashHandler INSTANCE = new CrashHandler();// CrashHandler实例
	private Context ct;

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context ct) {
		this.ct = ct;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		// 设置该CrashHandler为程序的默认处理器
	}

	// 打印异常并提示后退出程序
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();// 出错的线程已不再处理消息，Toast在新线程里显示
				Toast.makeText(ct, "程序出现异常。。", Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		}.start();
		try {
			Thread.sleep(3500);// 等提示显示完再退出
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Status 0 after the 3.5-second wait; the crashed thread never returns.
		System.exit(0);
	}

}
