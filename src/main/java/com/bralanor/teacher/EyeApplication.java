package com.bralanor.teacher;

import android.app.Application;

import com.itojoy.PropertiesConfig;
import com.itojoy.dto.v2.LoginResponseData;

/**
 * The application: holds the token manager, the data the login returned and the device's
 * environment.
 */
public class EyeApplication extends Application {

	private static EyeApplication instance;

	public AccessTokenManager mAccessTokenManager;
	public LoginResponseData initialData;

	private String mOsVersion;
	private String mDeviceId;
	private String mScreenWidth;
	private String mScreenHeight;

	public static EyeApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		PropertiesConfig.init(this);
		mAccessTokenManager = new AccessTokenManager(this);
		mAccessTokenManager.initAccessToken();
	}

	public String getAccessToken() {
		return mAccessTokenManager.getAccessToken();
	}

	public String getClassesId() {
		return mAccessTokenManager.getClassId(this);
	}

	public String getSchoolId() {
		return mAccessTokenManager.getSchoolId();
	}

	public void setOsEnv(String osVersion, String deviceId, String screenWidth,
			String screenHeight) {
		mOsVersion = osVersion;
		mDeviceId = deviceId;
		mScreenWidth = screenWidth;
		mScreenHeight = screenHeight;
	}

	public String getmOsVersion() {
		return mOsVersion;
	}

	public String getmDeviceId() {
		return mDeviceId;
	}

	public String getmScreenWidth() {
		return mScreenWidth;
	}

	public String getmScreenHeight() {
		return mScreenHeight;
	}
}
