/*
 * Drives SplashActivity against a local file server that serves an ad list and the ad pictures,
 * and reads the screen back through AppHost.screen. startShop writes two solid 4×4 PNGs before
 * each test; splashWithAds writes the list at M/app_ad/index.html before building the activity, so
 * the list is in place when the activity fetches it. The tests cover paging through the ads on
 * their own, taps, swipes, a missing or unreadable list and a missing picture.
 */
package com.obnotec.jks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obnotec.jks.activity.SplashActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class SplashAdsTest {
	private static final String AD = "<ad ad_pic=\"http://www.shop.example/%s\" ad_href=\"http://www.shop.example/M/?ad=%<s\" stop_time=\"1\"/>";

	@Rule
	public TemporaryFolder shopFolder = new TemporaryFolder();
	private HttpServer shop;

	@Before
	public void startShop() throws Exception {
		shop = ShopServer.start(shopFolder.getRoot().toPath());
		// Opaque colours, so AppHost.screen reads the first pixel back as #FF0000 or #0000FF once
		// the alpha byte is masked off.
		picture("red", 0xFFFF0000);
		picture("blue", 0xFF0000FF);
	}

	@After
	public void stopShop() {
		shop.stop(0);
	}

	private void picture(String name, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (OutputStream out = new FileOutputStream(new File(shopFolder.getRoot(), name))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Serves an ad list with one ad per picture name and opens the splash as WebActivity does. */
	private SplashActivity splashWithAds(String... pictures) throws Exception {
		String xml = "<ads>";
		for (String picture : pictures) {
			xml += String.format(AD, picture);
		}
		// The path ends in index.html because the server answers the list's folder URL, ending in
		// "/", from that file.
		File list = new File(shopFolder.getRoot(), "M/app_ad/index.html");
		list.getParentFile().mkdirs();
		Files.write(list.toPath(), (xml + "</ads>").getBytes(StandardCharsets.UTF_8));
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	/**
	 * A down and an up 150 pixels apart with no moves between; positive dx (rightward) goes back
	 * one ad and negative goes forward, as the swipe test shows.
	 */
	private static void swipe(SplashActivity splash, float dx) {
		View ad = splash.findViewById(R.id.re_all);
		long now = SystemClock.uptimeMillis();
		ad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 300, 0));
		ad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 300 + dx, 300, 0));
	}

	private static void await(SplashActivity splash, String screen) throws Exception {
		AppHost.idleUntil(() -> AppHost.screen(splash).equals(screen), 5000);
	}

	@Test
	public void adsShowInTurnWithTheirDotsThenHome() throws Exception {
		SplashActivity splash = splashWithAds("red", "blue");
		assertEquals("loading", AppHost.screen(splash));
		await(splash, "ad 1 #FF0000 ●○");
		await(splash, "ad 2 #0000FF ○●");
		await(splash, "web " + Url.HOME);
	}

	@Test
	public void tapOnAnAdOpensItsPage() throws Exception {
		SplashActivity splash = splashWithAds("red", "blue");
		await(splash, "ad 1 #FF0000 ●○");
		splash.findViewById(R.id.re_all).performClick();
		assertEquals("web http://www.shop.example/M/?ad=red", AppHost.screen(splash));
	}

	@Test
	public void swipesMoveBetweenAdsStopTheAutomaticChangeAndPassTheLastToHome() throws Exception {
		SplashActivity splash = splashWithAds("red", "blue");
		await(splash, "ad 1 #FF0000 ●○");
		swipe(splash, 150);
		// A rightward swipe on the first ad has no earlier ad to go to, so it stays.
		assertEquals("ad 1 #FF0000 ●○", AppHost.screen(splash));
		swipe(splash, -150);
		assertEquals("ad 2 #0000FF ○●", AppHost.screen(splash));
		// Waiting 1.5 s and idling brings no automatic change, which shows that swiping stops the
		// timer.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("ad 2 #0000FF ○●", AppHost.screen(splash));
		swipe(splash, 150);
		assertEquals("ad 1 #FF0000 ●○", AppHost.screen(splash));
		swipe(splash, -150);
		// From the last ad a forward swipe leaves the ads for the home page.
		swipe(splash, -150);
		assertEquals("web " + Url.HOME, AppHost.screen(splash));
	}

	@Test
	public void unreachableAdListShowsHomeAfterASecondAndAnUnreadableOneToo() throws Exception {
		long start = System.currentTimeMillis();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		await(splash, "web " + Url.HOME);
		// Even when the list can't be fetched, the home page comes at least a second after the
		// start.
		assertTrue(System.currentTimeMillis() - start >= 1000);
		await(splashWithAds("red\""), "web " + Url.HOME);// the stray quote leaves the list unreadable
	}

	@Test
	public void unreachablePictureShowsAnErrorWhoseButtonShowsHome() throws Exception {
		SplashActivity splash = splashWithAds("red", "missing");
		// The second picture has no file, so the server answers 404 and the activity shows an
		// error dialog instead of the ad.
		AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 5000);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("网络连接失败", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(splash, "web " + Url.HOME);
	}
}
