/*
 * Both checks read the active network from ConnectivityManager, so they answer for the network in
 * use now, not for every one the device has.
 */
package com.bralanor.mobile.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Whether the device is online, and whether it is on Wi-Fi.
 */
public class NetworkHelper {

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service counts as no network.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	/**
	 * @param showToast tells the user when there is no network
	 */
	public static boolean isNetworkAvailable(Context context, boolean showToast) {
		NetworkInfo info = activeNetwork(context);
		boolean available = info != null && info.isConnected();
		if (!available && showToast) {
			Toast.makeText(context, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
		}
		return available;
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
