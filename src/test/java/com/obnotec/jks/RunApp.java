package com.obnotec.jks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shop.ShopServer;

/**
 * The start. Robolectric is the app's host here and runs only under JUnit, so this class does the
 * host's part (`mvn -q test -Dtest=RunApp`): it serves the sample shop (stubs/www), starts the
 * manifest's launcher and the activity that it opens, and prints each change of what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		HttpServer shop = ShopServer.start(Paths.get("stubs/www").toAbsolutePath());
		try {
			Context context = RuntimeEnvironment.getApplication();
			Activity web = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
			System.out.println(web.getClass().getSimpleName() + ": web " + AppHost.url(web));
			Activity splash = start(shadowOf(web).getNextStartedActivity());
			String[] shown = {""};
			AppHost.idleUntil(() -> {
				String now = AppHost.screen(splash);
				if (!now.equals(shown[0])) {
					System.out.println(splash.getClass().getSimpleName() + ": " + now);
				}
				shown[0] = now;
				return now.startsWith("web");
			}, 20000);
		} finally {
			shop.stop(0);
		}
	}

	private static Activity start(Intent intent) throws Exception {
		Class<?> type = Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
	}
}
