package com.obnotec.jks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.obnotec.jks.activity.MoreActivity;
import com.obnotec.jks.activity.MoreWebActivity;
import com.obnotec.jks.activity.SplashActivity;
import com.obnotec.jks.activity.WebActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
	private static final String PAGE = "http://www.shop.example/M/goods.php?id=7";

	/** Both activities that show the shop, opened at a page as a push message or a link opens them. */
	private static Activity[] openAt(String url) {
		// Both activities get the same intent, so each check below runs once per activity.
		Intent it = new Intent().putExtra("url", url).putExtra("a", "1");
		return new Activity[] {Robolectric.buildActivity(SplashActivity.class, it).setup().get(),
				Robolectric.buildActivity(WebActivity.class, it).setup().get()};
	}

	private static void back(Activity a) {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void pageCommandsSetTheAliasClearTheCacheOrLoadTheLink() {
		// Only the splash is checked here; its WebViewClient is called directly, as the WebView
		// would call it for a link.
		WebView web = openAt(Url.HOME)[0].findViewById(R.id.web);
		ShadowWebView shadow = shadowOf(web);
		// The text after the colon becomes the alias, read from the last JPush log line; with
		// nothing after the colon setAlias still runs, with an empty alias.
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "xmrj://Do_Edit_Userid:1024");
		List<ShadowLog.LogItem> pushLog = ShadowLog.getLogsForTag("JPush");
		assertEquals("setAlias 1024", pushLog.get(pushLog.size() - 1).msg);
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "xmrj://Do_Edit_Userid:");
		pushLog = ShadowLog.getLogsForTag("JPush");
		assertEquals("setAlias ", pushLog.get(pushLog.size() - 1).msg);
		// clear_cache clears the cache and leaves the current URL as it was, so the command itself
		// is never loaded as a page.
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "xmrj://clear_cache");
		assertTrue(shadow.wasClearCacheCalled());
		assertEquals(Url.HOME, web.getUrl());
		// Any URL that is not a command is loaded into the same WebView.
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, PAGE);
		assertEquals(PAGE, web.getUrl());
	}

	@Test
	public void backOnHomeAsksToExitAndCancelClosesTheQuestionWhileOtherKeysPassOn() {
		for (Activity a : openAt(Url.HOME)) {
			// Keys other than back return false, leaving them to the system.
			assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
			back(a);
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("您确定要退出程序吗？", shadowOf(dialog).getMessage());
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void backElsewhereGoesBackOrLoadsHomeWithoutHistory() {
		for (Activity a : openAt(PAGE)) {
			WebView web = a.findViewById(R.id.web);
			// The history becomes HELP then PAGE; the first back returns to HELP, and the second,
			// with nothing before HELP, loads Url.HOME instead of leaving.
			shadowOf(web).pushEntryToHistory(Url.HELP);
			shadowOf(web).pushEntryToHistory(PAGE);
			back(a);
			assertEquals(Url.HELP, web.getUrl());
			back(a);
			assertEquals(Url.HOME, web.getUrl());
		}
	}

	@Test
	public void settingsOpenMoreWhoseRowsOpenHelpAndAbout() {
		for (Activity a : openAt(Url.HOME)) {
			// Clicks the first view whose text matches, searched in the current activity's own
			// window.
			AppHost.click(a, "设置");
			Intent more = shadowOf(a).getNextStartedActivity();
			assertEquals(MoreActivity.class.getName(), more.getComponent().getClassName());
			Activity moreActivity = Robolectric.buildActivity(MoreActivity.class, more).setup().get();
			AppHost.click(moreActivity, "关于我们");
			assertEquals(Url.ABOUT, shadowOf(moreActivity).getNextStartedActivity().getStringExtra("url"));
			AppHost.click(moreActivity, "帮助");
			Intent help = shadowOf(moreActivity).getNextStartedActivity();
			Activity page = Robolectric.buildActivity(MoreWebActivity.class, help).setup().get();
			assertEquals("帮助", ((TextView) page.findViewById(R.id.title)).getText().toString());
			assertEquals(Url.HELP, AppHost.url(page));
			// The back button in MoreWebActivity finishes it rather than loading a page.
			AppHost.click(page, "返回");
			assertTrue(page.isFinishing());
		}
	}
}
