/*
 * Stand-in for the JPush Android SDK, which no registry reachable here serves: only the members
 * that the app calls. Each call logs what it got under the tag "JPush"; nothing reaches a push
 * server. Push messages reach the app as the SDK delivers them: broadcasts with the actions below
 * and a JSON extra, which a run or a test sends.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	private static final String TAG = "JPush";

	public static void init(Context context) {
		Log.i(TAG, "init " + context.getPackageName());
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		Log.i(TAG, "setAlias " + alias);
	}
}
