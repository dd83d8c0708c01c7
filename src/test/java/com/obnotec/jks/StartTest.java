/*
 * Checks the app's start: that the manifest's application class installs CrashHandler as the
 * default handler for uncaught exceptions, and how WebActivity chooses between opening the splash
 * and loading a given URL without it.
 */
package com.obnotec.jks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obnotec.jks.activity.SplashActivity;
import com.obnotec.jks.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startingTheAppInstallsTheCrashHandler() {
		assertEquals(App.class, RuntimeEnvironment.getApplication().getClass());
		// assertSame checks identity, so the handler must be the very instance getInstance
		// returns, not an equal copy.
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
	}

	@Test
	public void launcherLoadsHomeAndOpensTheSplash() {
		App app = (App) RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(WebActivity.class.getName(), launch.getComponent().getClassName());
		// The launch intent has no extras, so WebActivity loads Url.HOME and then starts
		// SplashActivity on top of itself.
		Activity web = Robolectric.buildActivity(WebActivity.class, launch).setup().get();
		assertEquals(Url.HOME, AppHost.url(web));
		assertEquals(SplashActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void webActivityWithUrlAndFlagLoadsItWithoutSplash() {
		// A url together with the "a" extra makes WebActivity load that URL and start no other
		// activity.
		Intent it = new Intent().putExtra("url", Url.HELP).putExtra("a", "1");
		Activity web = Robolectric.buildActivity(WebActivity.class, it).setup().get();
		assertEquals(Url.HELP, AppHost.url(web));
		assertNull(shadowOf(web).getNextStartedActivity());
	}
}
