/*
 * Loads key-value settings from an asset into one static Properties and serves typed getters from
 * it. Only getMallUrl calls init itself; the other getters return null or false until init has run
 * with a context.
 */
package com.itojoy;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings, read once from assets/config.properties: the API's base URL (no trailing
 * slash), whether this is the family build, the MQTT host and the mall's web address.
 */
public class PropertiesConfig {

	private static final String CONFIG_FILE = "config.properties";
	private static final Properties properties = new Properties();

	public static synchronized void init(Context context) {
		// Non-empty means the file is already loaded, so later calls return at once. A missing or
		// empty file leaves the set empty, so each call tries again.
		if (!properties.isEmpty()) {
			return;
		}
		try {
			InputStream in = context.getAssets().open(CONFIG_FILE);
			try {
				properties.load(in);
			} finally {
				// Closed in finally so the asset stream is released even when parsing fails.
				in.close();
			}
		} catch (IOException e) {
			Log.e("PropertiesConfig", "cannot read " + CONFIG_FILE, e);
		}
	}

	public static String get(String key) {
		return properties.getProperty(key);
	}

	public static String getApiUrl() {
		return get("api_url");
	}

	public static boolean isFamily() {
		// True only for "true" in any letter case; a missing key gives false.
		return Boolean.parseBoolean(get("family"));
	}

	public static String getMqttHost() {
		return get("mqtt_host");
	}

	public static String getMallUrl(Context context) {
		init(context);
		return get("mall_url");
	}
}
