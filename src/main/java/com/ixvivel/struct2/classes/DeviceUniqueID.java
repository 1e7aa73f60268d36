/*
 * Produces a device identifier string, preferring the telephony device ID and falling back to the
 * Wi-Fi MAC address or to a random ID stored in shared preferences.
 */
package com.ixvivel.struct2.classes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUniqueID {

	@SuppressLint("DefaultLocale")
    public static String getDeviceUniqueId(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceID = tm.getDeviceId();
		// An ID containing that run of zeros is treated as absent, and so is an empty ID or
		// "unknown" in any case; all of these lead to the fallback below.
		if (deviceID != null && deviceID.contains("00000000000000")) {
			deviceID = null;
		}
		if (TextUtils.isEmpty(deviceID) || deviceID.toLowerCase().equals("unknown")) {
			deviceID = getMacAddress(ctx);
		}
		return deviceID;
	}
	
	@SuppressLint("DefaultLocale")
    private static String getMacAddress(Context context) {
		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
		String id = "";
		if (null != wifiInfo) {
			id = wifiInfo.getMacAddress();
			// If Wi-Fi gives no MAC, a random ID is read from, or first saved to, a preferences
			// file named after the package plus "DeviceUniqueIDKey".
			if (id == null) {
				String pkgName = context.getPackageName();
				SharedPreferences preferences = context.getSharedPreferences(pkgName + "DeviceUniqueIDKey", 0);
				id = preferences.getString("DeviceUniqueIDKey", null);
				if (id == null) {
					UUID uuid = UUID.randomUUID();
					// Drops the UUID's dashes and first two hex characters and prefixes "id",
					// giving 2 + 30 = 32 characters.
					id = "id" + uuid.toString().replaceAll("-", "").substring(2);
					preferences.edit().putString("DeviceUniqueIDKey", id).commit();
				}
			}
			// A MAC such as "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff". A generated ID passes
			// through unchanged.
			id = id.toLowerCase().replaceAll(":", "");
		} else {
			// This branch uses a preferences file named after the package alone, so its stored ID
			// is kept apart from the one above.
			SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), 0);
			id = preferences.getString("DeviceUniqueIDKey", null);
			if (id == null) {
				UUID uuid = UUID.randomUUID();
				id = "id" + uuid.toString().replaceAll("-", "").substring(2);
				preferences.edit().putString("DeviceUniqueIDKey", id).commit();
			}
		}
		return id;
	}
}
