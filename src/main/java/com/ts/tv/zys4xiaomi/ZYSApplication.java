/*
 * Publishes the application context in a static field once onCreate runs; the field is null before
 * that.
 */
package com.ts.tv.zys4xiaomi;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口：保存全局Context
 */
public class ZYSApplication extends Application {

	public static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
	}
}
