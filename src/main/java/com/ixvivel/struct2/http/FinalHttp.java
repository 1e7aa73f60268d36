/*
 * Sends form-encoded POST requests off the main thread and delivers each outcome to an
 * AjaxCallBack on the main thread. post() adds the identity fields on the calling thread. A shared
 * pool thread then checks connectivity and runs doPost. Any failure is reduced to an
 * HttpExceptionResult code, and a success carries the caller's which tag and the raw body in an
 * HttpResult. Because the pool is static, all instances share its three threads.
 */
package com.ixvivel.struct2.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixvivel.struct2.http.core.AjaxCallBack;
import com.ixvivel.struct2.http.core.AjaxParams;
import com.ixvivel.struct2.http.entityhandle.HttpExceptionResult;
import com.ixvivel.struct2.http.entityhandle.HttpResult;
import com.ixvivel.struct2.utils.WaderDebug;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 表单POST请求：在后台线程发送，结果回到主线程。每个请求都带上应用与设备的身份参数
 */
public class FinalHttp {

	private static final String TAG = "FinalHttp";
	/**
	 * Used for both the connect and the read timeout, in milliseconds, so 15 s each.
	 */
	private static final int TIMEOUT = 15000;
	/**
	 * Static, so at most three requests run at once across every FinalHttp instance; others queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private final Context mContext;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final String appId, appKey, versionCode, deviceId, channel;

	public FinalHttp(Context context, String appId, String appKey, String versionCode, String deviceId,
			String channel) {
		this.mContext = context.getApplicationContext();
		this.appId = appId;
		this.appKey = appKey;
		this.versionCode = versionCode;
		this.deviceId = deviceId;
		this.channel = channel;
	}

	public void post(final String url, AjaxParams params, final AjaxCallBack<HttpResult> callBack, final int which) {
		// A null params gets a fresh object; otherwise the caller's own object is modified, so
		// reusing it later still carries these fields.
		final AjaxParams allParams = params == null ? new AjaxParams() : params;
		// Added after the caller's fields, so they follow them in the encoded body. A same-named
		// caller field is overwritten, and a null identity value is skipped by AjaxParams.put.
		allParams.put("app_id", appId);
		allParams.put("app_key", appKey);
		allParams.put("version_code", versionCode);
		allParams.put("device_id", deviceId);
		allParams.put("channel", channel);
		if (WaderDebug.showUrlMsg) {
			// The debug line prints the form body as if it were a query string; the request itself
			// still sends it as a POST body.
			Log.d(TAG, url + "?" + allParams);
		}
		executor.execute(new Runnable() {

			@Override
			public void run() {
				// error.code stays 0 unless a branch below sets it, and the main-thread runnable
				// treats 0 as success.
				final HttpExceptionResult error = new HttpExceptionResult();
				final HttpResult result = new HttpResult();
				result.which = which;
				// With no active connected network, the request fails fast with CODE_NO_NETWORK
				// and opens no socket.
				if (!isNetworkConnected()) {
					error.code = HttpExceptionResult.CODE_NO_NETWORK;
				} else {
					try {
						result.baseJson = doPost(url, allParams.toString());
					} catch (Exception e) {
						Log.w(TAG, url + " failed: " + e);
						// Non-200 statuses, timeouts and I/O errors all collapse into CODE_FAILED.
						error.code = HttpExceptionResult.CODE_FAILED;
					}
				}
				// Both objects are complete before this post and are not touched again on this
				// thread, so the main thread reads them only after the handoff.
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						if (error.code == 0) {
							callBack.onSuccess(result);
						} else {
							// On failure the callback gets only which and the error; the
							// HttpResult is dropped.
							callBack.onFailure(which, error);
						}
					}
				});
			}
		});
	}

	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null service or a null active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private static String doPost(String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// The body is already URL-encoded by AjaxParams.toString, which matches this content
			// type.
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// The status is read after the body is sent; any status other than 200 throws, and
			// post() turns that into CODE_FAILED.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the response declares.
			return bytes.toString("UTF-8");
		} finally {
			// Runs after a success and after every throw, including the status exception.
			conn.disconnect();
		}
	}
}
