/*
 * Finds the device's location through LocationManager and reports it to a callback as a latitude
 * and longitude pair. start first takes the newest last known fix among the enabled providers.
 * Failing that, it asks the first non-passive enabled provider for a single update and waits on
 * the main looper, with a twenty-second timeout that reports the 1000.0 pair instead. Any fix
 * found is stored in the singleton, so isLocation and getLocFormSelf reflect the last success
 * across calls.
 */
package com.bralanor.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bralanor.teacher.EyeApplication;

import java.util.List;

/**
 * The device's location, over Android's LocationManager. A location is {latitude, longitude};
 * 1000.0 in both places means that none could be had.
 */
public class BaiduLocUtil {

	/**
	 * Receives the location that start looked up.
	 */
	public interface BaiduLocCallBack {
		void onfinish(double[] loc);
	}

	/** Both coordinates of a location that could not be determined. */
	public static final double NONE = 1000.0;
	private static final long TIMEOUT_MILLIS = 20000;

	private static BaiduLocUtil instance;

	/**
	 * Starts as the no-location pair until found stores a real fix.
	 */
	private double[] loc = { NONE, NONE };

	public static synchronized BaiduLocUtil getInstance() {
		if (instance == null) {
			instance = new BaiduLocUtil();
		}
		return instance;
	}

	/** Whether a location has been had. */
	public boolean isLocation() {
		// Checking the latitude alone is enough: found always sets both values from one fix, and
		// 1000.0 lies outside the range of a real latitude.
		return loc[0] != NONE;
	}

	/** The last location had, or 1000.0 in both places. */
	public double[] getLocFormSelf() {
		// Cloned so that callers cannot change the stored pair.
		return loc.clone();
	}

	/**
	 * Looks the location up: the newest last known one of an enabled provider, else the next one
	 * that an enabled provider reports. With no such provider, or without the permission, the
	 * callback hears 1000.0 at once.
	 */
	public void start(final BaiduLocCallBack callBack) {
		LocationManager manager = (LocationManager) EyeApplication.getInstance().getSystemService(
				Context.LOCATION_SERVICE);
		try {
			// Passing true limits the list to enabled providers; an empty list falls straight
			// through to the 1000.0 callback.
			List<String> providers = manager.getProviders(true);
			Location newest = null;
			for (String provider : providers) {
				Location last = manager.getLastKnownLocation(provider);
				// Keeps the fix with the greatest time, so of fixes stamped 500 and 900 the one
				// stamped 900 wins.
				if (last != null && (newest == null || last.getTime() > newest.getTime())) {
					newest = last;
				}
			}
			if (newest != null) {
				found(newest, callBack);
				return;
			}
			for (String provider : providers) {
				// The passive provider is skipped here, as it only relays fixes that are requested
				// through other providers.
				if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
					// From here waitFor owns the callback, so this returns without making the
					// fallback call.
					waitFor(manager, provider, callBack);
					return;
				}
			}
		} catch (SecurityException e) {
			// no location permission: no location
		}
		// Reached when there are no providers or only a passive one, or on a SecurityException,
		// including one thrown by the update request in waitFor.
		callBack.onfinish(new double[] { NONE, NONE });
	}

	/** Hands on the next location that provider reports, or 1000.0 when none comes in time. */
	private void waitFor(final LocationManager manager, String provider, final BaiduLocCallBack callBack) {
		// A fresh handler for each request, so clearing its messages cancels only this request's
		// timeout.
		final Handler handler = new Handler(Looper.getMainLooper());
		final LocationListener listener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				// Cancels the timeout before reporting, so the callback hears the fix and not the
				// 1000.0 pair as well.
				handler.removeCallbacksAndMessages(null);
				found(location, callBack);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		// The listener runs on the main looper, the same thread as the timeout, so the two cannot
		// run at once.
		manager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Unregisters the listener so that a late fix cannot reach the callback after the
				// timeout.
				manager.removeUpdates(listener);
				callBack.onfinish(new double[] { NONE, NONE });
			}
		}, TIMEOUT_MILLIS);
	}

	private void found(Location location, BaiduLocCallBack callBack) {
		// Stores the new fix, and the callback gets its own copy.
		loc = new double[] { location.getLatitude(), location.getLongitude() };
		callBack.onfinish(loc.clone());
	}
}
