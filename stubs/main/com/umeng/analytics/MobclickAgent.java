package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the outside analytics service's agent (its served releases lack onError(Context)).
 * It only lets the app's calls compile and run: it records and sends nothing.
 */
public class MobclickAgent {

	public static void onError(Context context) {
	}

	/**
	 * The real agent counts a session start here.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
