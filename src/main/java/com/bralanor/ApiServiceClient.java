package com.bralanor;

/**
 * The server calls the update check needs.
 */
public interface ApiServiceClient {

	/**
	 * @return the JSON of a VersionDTO
	 */
	String checkVersion(String platformName, String appName,
			String versionCode, String versionName) throws Exception;
}
