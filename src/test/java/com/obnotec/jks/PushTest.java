/*
 * Checks how the app answers JPush broadcasts. An opened notification either starts SplashActivity
 * with the message's URL or, when a splash already exists, loads that URL in its WebView and
 * starts nothing. A received message keeps its URL, or clears the kept one when it has none, and a
 * later notification without a URL falls back on what was kept.
 */
package com.obnotec.jks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.obnotec.jks.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private static final String PAGE = "http://www.shop.example/M/goods.php?id=7";
	private final App app = (App) RuntimeEnvironment.getApplication();

	/** Sends a push broadcast as the SDK does and returns the activity it started, if any. */
	private Intent push(String action, String json) {
		app.sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, json));
		// Idling the main looper delivers the broadcast to the app's receiver before the started
		// activity is read; without it the receiver would not have run yet.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	private static Activity splashAt(String url) {
		return Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("url", url)).setup().get();
	}

	@Test
	public void openedNotificationOpensTheSplashWithItsUrlOrLoadsItInTheOpenOne() {
		Intent started = push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"url\":\"" + PAGE + "\"}");
		assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(SplashActivity.class, started).setup().get();
		assertEquals(PAGE, AppHost.url(splash));
		// With a splash already created, the notification starts no activity and instead loads the
		// new URL in that splash.
		assertNull(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"url\":\"" + Url.HELP + "\"}"));
		assertEquals(Url.HELP, AppHost.url(splash));
	}

	@Test
	public void notificationWithoutUrlUsesTheOneKeptFromTheLastMessage() {
		assertNull(push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"url\":\"" + PAGE + "\"}"));
		// The notification's JSON has no url, so the started intent carries the one kept from the
		// received message.
		assertEquals(PAGE, push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{}").getStringExtra("url"));
		Activity splash = splashAt(Url.HOME);
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{}");
		// The open splash gets the kept URL too, not just a newly started one.
		assertEquals(PAGE, AppHost.url(splash));
	}

	@Test
	public void messageWithoutUrlClearsTheKeptOneSoTheNotificationOpensThePlainSplash() {
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"url\":\"" + PAGE + "\"}");
		// A message without url replaces the kept URL with none, so the next notification starts
		// the splash with no url extra at all.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"title\":\"x\"}");
		Intent started = push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{}");
		assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
		assertFalse(started.hasExtra("url"));
		Activity splash = splashAt(Url.HELP);
		// With nothing kept, the open splash is left on its own page and no activity starts.
		assertNull(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{}"));
		assertEquals(Url.HELP, AppHost.url(splash));
	}
}
