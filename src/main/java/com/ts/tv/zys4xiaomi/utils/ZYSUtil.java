/*
 * Static helpers: an installed version lookup, showing the soft keyboard for the focused view, and
 * reading a whole stream as UTF-8 text.
 */
package com.ts.tv.zys4xiaomi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 通用工具类
 */
public class ZYSUtil {

	/**
	 * 获取已安装版本号，取不到时为0
	 */
	public static int getCurrentVersionCode(String packageName, Context context) {
		try {
			// A package that is not installed yields 0 instead of an exception, so 0 also means
			// absent.
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * 为当前获得焦点的输入框打开软键盘
	 */
	public static void openKeyBorad(Activity activity) {
		View view = activity.getCurrentFocus();
		// With no focused view there is nothing to attach the keyboard to, so the call does
		// nothing.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * 以UTF-8读取整个流，出错时返回空字符串
	 */
	public static String convertStreamToJson(InputStream is) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Closes the caller's stream after a full read, so the stream cannot be reused
			// afterwards.
			is.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			// Failure returns an empty string, so callers cannot tell a failed read from an empty
			// body.
			return "";
		}
	}
}
