package com.obnotec.jks;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** What the start and the tests read off the screen, and how they let the app's threads run. */
public class AppHost {

	/** Idles the paused main looper, where background replies land, until done or after ms. */
	public static void idleUntil(BooleanSupplier done, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		for (shadowOf(Looper.getMainLooper()).idle(); !done.getAsBoolean(); shadowOf(Looper.getMainLooper()).idle()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	public static String url(Activity a) {
		return ((WebView) a.findViewById(R.id.web)).getUrl();
	}

	/** The splash's screen: "loading", "ad N #RRGGBB" with a dot per ad (● shown, ○ others), or "web URL". */
	public static String screen(Activity splash) {
		if (splash.findViewById(R.id.re_web).getVisibility() == View.VISIBLE) {
			return "web " + url(splash);
		}
		ViewGroup dots = splash.findViewById(R.id.ll_circle);
		String shown = "loading", row = "";
		for (int i = 0; i < dots.getChildCount(); i++) {
			boolean white = shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.yu_circle_white;
			if (white) {
				Drawable ad = splash.findViewById(R.id.re_all).getBackground();
				shown = String.format("ad %d #%06X ", i + 1, ((BitmapDrawable) ad).getBitmap().getPixel(0, 0) & 0xFFFFFF);
			}
			row += white ? "●" : "○";
		}
		return shown + row;
	}

	public static void click(Activity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}
}
