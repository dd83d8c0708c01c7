/*
 * Plays a splash sequence, then reveals a WebView home page that lives in the same layout. The
 * sequence fetches an ad list as XML and downloads each ad image, then shows the images as a
 * timed, swipeable slideshow. Each ad becomes a map of its XML attributes in xmldata, and
 * "ad_pic", "ad_href" and "stop_time" are read from it. Image callbacks fill adPic by index, and
 * the last one to arrive triggers closeLogPic and then showAdPic. Every exit path ends in
 * startIndexActivity, which hides the splash layer once. Launching with a "url" extra skips the
 * ads and shows the web layer at once.
 */
package com.obnotec.jks.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.obnotec.jks.App;
import com.obnotec.jks.R;
import com.obnotec.jks.ReciverCallBack;
import com.obnotec.jks.Url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.Header;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SplashActivity extends Activity {
	private ImageView mSplashItem_iv, mSplashline_iv;
	private WebView mWEB;
	private RelativeLayout re_web, re_all;
	private LinearLayout ll;
	/**
	 * Decoded ad images in xmldata order; an entry stays null until its download succeeds.
	 */
	private Drawable[] adPic;
	private boolean[] isShow;
	/**
	 * Successful image downloads so far; the slideshow starts only when this equals
	 * xmldata.size().
	 */
	private int downPicCount = 0;
	/**
	 * Once true the splash is over: startIndexActivity ignores later calls and showAdPic starts no
	 * more timers.
	 */
	private boolean isclickPic = false;
	/**
	 * startTime is taken when the ad request is sent and endTime when the last image arrives;
	 * their difference sets how long closeLogPic still waits.
	 */
	private Long startTime, endTime;
	private List<Map<String, String>> xmldata = new ArrayList<Map<String, String>>();
	private RelativeLayout splashPic;
	private AsyncHttpClient client;
	/**
	 * Cleared by any tap or swipe, after which pending timers no longer advance the slideshow.
	 */
	private boolean autoSwitch = true;
	/**
	 * False while the splash layer is shown; onKeyDown then exits on back instead of navigating
	 * the WebView.
	 */
	private boolean isHomepage = false;
	private String url;
	/**
	 * True between onResume and onPause, and readable from other classes.
	 */
	public static boolean isForeground = false;
	public static final String TAG=SplashActivity.class.getSimpleName();

	/**
	 * Mywebclient is attached here, before onCreate issues any loadUrl, so every load in this
	 * WebView goes through it.
	 */
	protected void findViewById() {
		mSplashItem_iv = (ImageView) findViewById(R.id.splash_loading_item);
		ll = (LinearLayout) findViewById(R.id.ll_circle);
		mWEB = (WebView) findViewById(R.id.web);
		mWEB.setWebViewClient(new Mywebclient());
		re_web = (RelativeLayout) findViewById(R.id.re_web);
		re_all = (RelativeLayout) findViewById(R.id.re_all);
	}

	private App application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		Intent it = getIntent();
		findViewById();
		application = (App) getApplication();
		// Lets the application push URLs into this WebView through handle(); onDestroy clears the
		// registration.
		application.setCallback(callBack);
		// Starts the home page loading behind the splash; initView loads url again, which is the
		// same page unless a "url" extra was given.
		mWEB.loadUrl(Url.HOME);
		url = it.getStringExtra("url");
		// No "url" extra means a normal launch, so the ads are fetched and the splash plays.
		if (url == null) {
			url = Url.HOME;
			splashPic = (RelativeLayout) findViewById(R.id.re_all);
			startTime = System.currentTimeMillis();
			client = new AsyncHttpClient();
			client.get(Url.AD,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							InputStream xml = new ByteArrayInputStream(
									responseBody);
							parseXml(xml);
							downAdPic();
							// With no ads no image callback will ever run, so the splash has to be
							// left here.
							if (xmldata.isEmpty()) {
								startIndexActivity(null);
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// On a failed ad request the splash stays about one second, then the
							// web layer is shown from the UI thread.
							new Thread() {
								public void run() {
									try {
										sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											startIndexActivity(null);
										}
									});
									super.run();
								};
							}.start();

						}
					});
		} else {
			// A "url" extra skips the ads entirely and shows the web layer straight away.
			re_all.setVisibility(View.GONE);
			re_web.setVisibility(View.VISIBLE);
			isHomepage = true;
		}
		initView();
	}

	/**
	 * Loads url with JavaScript on and caching off, then starts the loading animation; the cast
	 * requires the splash image's drawable to be an AnimationDrawable.
	 */
	protected void initView() {
		mWEB.loadUrl(url);
		WebSettings setting = mWEB.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		AnimationDrawable ad = (AnimationDrawable) mSplashItem_iv
				.getDrawable();
		ad.start();

	}

	@Override
	protected void onResume() {
		isForeground = true;
		JPushInterface.onResume(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		isForeground = false;
		JPushInterface.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		application.setCallback(null);
		super.onDestroy();
	}

	private ReciverCallBack callBack = new ReciverCallBack() {

		@Override
		public void handle(final String url) {

			// handle may be called from any thread, while the WebView has to be used on the UI
			// thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mWEB.loadUrl(url);
				}
			});
		}

	};

	/**
	 * Requests every "ad_pic" URL at once; each callback carries its index, so images land in
	 * adPic in list order whatever order they arrive in.
	 */
	private void downAdPic() {
		adPic = new Drawable[xmldata.size()];
		isShow = new boolean[xmldata.size()];
		for (int i = 0; i < xmldata.size(); i++) {
			isShow[i] = false;
			client.get(xmldata.get(i).get("ad_pic"), new DownPicCallBack(i));
		}
	}

	private class DownPicCallBack extends AsyncHttpResponseHandler {
		private int item;

		public DownPicCallBack(int index) {
			item = index;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// A failed image leaves downPicCount short of the total, so the slideshow never
			// starts; the dialog's button is the way out of the splash.
			fail("网络连接失败");
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			try {
				// Memory is freed before decoding a possibly large image; an Error thrown while
				// decoding, such as running out of memory, skips straight to the web layer.
				System.gc();
				Bitmap bit = BitmapFactory.decodeByteArray(responseBody, 0,
						responseBody.length);
				adPic[item] = new BitmapDrawable(bit);
				downPicCount++;
				// With 3 ads, only the third successful callback starts the slideshow.
				if (downPicCount == xmldata.size()) {
					endTime = System.currentTimeMillis();
					closeLogPic();
				}
			} catch (Error e) {
				System.gc();
				startIndexActivity(null);
			}
		}
	}

	@SuppressLint("NewApi")
	private void parseXml(InputStream xml) {
		try {
			// 创建一个xml解析的工厂
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// 不加载外部实体
			try {
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// 解析器不支持该特性
			}
			// 获得一个xml的解析器
			DocumentBuilder builder = dbf.newDocumentBuilder();
			Document doc = builder.parse(xml);
			Element root = doc.getDocumentElement();
			NodeList xmlbase = root.getChildNodes();
			// Only direct children of the root that have attributes become entries, so whitespace
			// text and bare elements are skipped; for example, a child carrying ad_pic, ad_href
			// and stop_time gives a map with those three keys.
			for (int i = 0; i < xmlbase.getLength(); i++) {
				Node node = xmlbase.item(i);
				if (node.hasAttributes()) {
					NamedNodeMap attrs = node.getAttributes();
					Map<String, String> map = new HashMap<String, String>();
					for (int j = 0; j < attrs.getLength(); j++) {
						map.put(attrs.item(j).getNodeName(), attrs.item(j)
								.getNodeValue());
					}
					xmldata.add(map);
				}
			}
		} catch (Exception e) {
			// A parse error is only logged; xmldata keeps any entries added before it, and if
			// there are none onSuccess leaves the splash.
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	private void closeLogPic() {
		long time = endTime - startTime;
		if (time < 1000) {
			new Thread() {
				public void run() {
					try {
						sleep(1000 - (time));
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mSplashItem_iv.clearAnimation();
								mSplashItem_iv.setVisibility(View.GONE);
								showAdPic(0);
							}
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					super.run();
				}
			}.start();
		} else {
			mSplashItem_iv.clearAnimation();
			mSplashItem_iv.setVisibility(View.GONE);
			showAdPic(0);
		}
	}

	@SuppressLint("NewApi")
	private void showAdPic(final int position) {
		splashPic.setBackground(adPic[position]);
		showCircle(position);
		splashPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				autoSwitch = false;
				startIndexActivity(xmldata.get(position).get("ad_href"));
			}
		});
		splashPic.setOnTouchListener(new AdTouch(position));
		// The dwell timer for this ad starts only while auto-advance is on and the splash is still
		// active.
		if (autoSwitch && !isclickPic) {
			if (position < adPic.length) {
				updataui = new UpdataUI(position);
				updataui.start();
			} else {
				startIndexActivity(null);
			}
		}
	}

	private UpdataUI updataui;

	/**
	 * Waits the ad's "stop_time", read as whole seconds (a value of "3" gives 3000 ms), then shows
	 * the next ad, or after the last one leaves the splash.
	 */
	private class UpdataUI extends Thread {
		private int p;

		public UpdataUI(int p) {
			this.p = p;
		}

		@Override
		public void run() {
			try {
				long t = Long.parseLong(xmldata.get(p).get("stop_time"));
				sleep(1000 * t);
				// autoSwitch is checked again after the sleep, so a tap or swipe during the wait
				// cancels the advance.
				if (autoSwitch) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (p == adPic.length - 1) {
								startIndexActivity(null);
							} else {
								showAdPic(p + 1);
							}
						}
					});
				}
			} catch (InterruptedException e) {
				// An interrupted wait leaves the splash and also finishes this activity.
				startIndexActivity(null);
				SplashActivity.this.finish();
				e.printStackTrace();

			}
			super.run();
		}
	}

	/**
	 * A horizontal move of more than 100 px between down and up is a swipe. A swipe right shows
	 * the previous ad unless this is the first. A swipe left shows the next one, or leaves the
	 * splash after the last. A swipe that changes the ad also stops auto-advance.
	 */
	private class AdTouch implements View.OnTouchListener {
		private long time, Stime;
		private float dx, dy;
		private float x, y;
		private int p;

		public AdTouch(int p) {
			super();
			this.p = p;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean b = false;
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN :
					Stime = System.currentTimeMillis();
					x = event.getX();
					y = event.getY();
					break;
				case MotionEvent.ACTION_UP :
					dx = event.getX() - x;
					dy = event.getY() - y;
					time = System.currentTimeMillis() - Stime;
					if (dx > 100 && p != 0) {
						autoSwitch = false;
						showAdPic(p - 1);
					}
					if (dx < -100) {
						if (p != xmldata.size() - 1) {
							autoSwitch = false;
							showAdPic(p + 1);
						} else {
							startIndexActivity(null);
						}
					}
					// A move within 100 px on both axes returns false so the view still treats it
					// as a tap and fires the click listener; a larger move is consumed.
					if (dx < 100 && dx > -100 && dy < 100 && dy > -100) {
						b = false;
					} else {
						b = true;
					}
					break;
			}
			return b;
		}
	}

	/**
	 * The timer, failure, tap and swipe paths may all call this; isclickPic lets only the first
	 * call switch layers, and its url, if not null, is loaded first.
	 */
	private void startIndexActivity(String url) {
		if (!isclickPic) {
			isclickPic = true;
			isHomepage = true;
			if (url != null) {
				mWEB.loadUrl(url);
			}
			re_all.setVisibility(View.GONE);
			re_web.setVisibility(View.VISIBLE);
			System.gc();
		}
	}

	/**
	 * Rebuilds one 15x15 dot per ad, white for the shown position and gray for the rest.
	 */
	private void showCircle(int position) {
		ll.removeAllViews();
		if (xmldata.size() != 0) {
			for (int i = 0; i < xmldata.size(); i++) {
				View v = new View(this);
				LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(15, 15);
				par.setMargins(10, 10, 10, 10);
				if (position == i) {
					v.setBackgroundResource(R.drawable.yu_circle_white);
				} else {
					v.setBackgroundResource(R.drawable.yu_circle_gray);
				}
				ll.addView(v, par);
			}
		}
	}

	/**
	 * Shows the message in a dialog whose only button leaves the splash.
	 */
	private void fail(String message) {
		new AlertDialog.Builder(this).setTitle("错误！").setMessage(message)
				.setPositiveButton("错误", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startIndexActivity(null);
					}
				}).create().show();
	}

	/**
	 * While the splash is shown, back exits the process. On the home page it asks before exiting.
	 * Elsewhere it goes back in history, or reloads home when there is none. Back is always
	 * consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isHomepage) {
				System.exit(0);
			} else {
				if (Url.HOME.equals(mWEB.getUrl())) {
					Dialog dialog = new AlertDialog.Builder(SplashActivity.this)
							.setIcon(R.drawable.new_icon).setTitle("提示")
							.setMessage("您确定要退出程序吗？")
							.setPositiveButton("确认", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									System.exit(0);
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
					dialog.show();

				} else {
					if (!mWEB.canGoBack()) {
						mWEB.loadUrl(Url.HOME);
					} else {
						mWEB.goBack();
					}
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class Mywebclient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String[] parts = url.split("://");
			if (parts[0].endsWith("xmrj")) {
				// The -1 limit keeps trailing empty parts, so "Do_Edit_Userid:" still yields two
				// elements, the second empty.
				String[] do_action = parts[1].split(":", -1);
				if (do_action[0].equals("Do_Edit_Userid")) {
					JPushInterface.setAlias(SplashActivity.this,
							do_action[1], null);
				}
				if (do_action[0].equals("clear_cache")) {
					view.clearCache(true);
				}
			} else {
				view.loadUrl(url);
			}
			return true;
		}

	}

	/**
	 * Opens MoreActivity over this screen.
	 */
	public void OnSettingClick(View v) {
		Intent it = new Intent(this, MoreActivity.class);
		startActivity(it);
	}

}
