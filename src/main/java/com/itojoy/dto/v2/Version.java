/*
 * Read-only; the codes are strings, so compare with equals, e.g. "1".equals(getIndicator()), which
 * also copes with null.
 */
package com.itojoy.dto.v2;

import java.io.Serializable;

/**
 * The newest release as the version check reports it. returnCode "1" means an update is available;
 * indicator "1" forces it, "0" offers it and "2" keeps quiet.
 */
public class Version implements Serializable {

	/**
	 * Check returnCode first: indicator only matters once returnCode is "1".
	 */
	private String returnCode;
	private String indicator;
	private String versionName;
	private String versionUpdateNews;
	private String versionUpdateUrl;
	private long releaseDateFormatLong;

	public String getReturnCode() {
		return returnCode;
	}

	public String getIndicator() {
		return indicator;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getVersionUpdateNews() {
		return versionUpdateNews;
	}

	public String getVersionUpdateUrl() {
		return versionUpdateUrl;
	}

	public long getReleaseDateFormatLong() {
		return releaseDateFormatLong;
	}
}
