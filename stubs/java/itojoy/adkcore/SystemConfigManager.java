/*
 * Stands in for the maker's SDK settings (itojoy.adkcore, not rebuilt): the app's settings, read
 * once from assets/config.properties.
 */
package itojoy.adkcore;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class SystemConfigManager {

	private static SystemConfigManager instance;

	private final Properties settings = new Properties();

	public static synchronized void init(Context context) {
		if (instance != null) {
			return;
		}
		instance = new SystemConfigManager();
		try {
			InputStream in = context.getAssets().open("config.properties");
			try {
				instance.settings.load(new InputStreamReader(in, "UTF-8"));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e("SystemConfigManager", "cannot read config.properties", e);
		}
	}

	public static SystemConfigManager getInstance() {
		return instance;
	}

	/** The setting under key, or null. */
	public String AppSettings(String key) {
		return settings.getProperty(key);
	}
}
