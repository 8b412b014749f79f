package com.bralanor.teacher;

import android.app.Application;
import android.content.SharedPreferences;

import com.bralanor.persistance.DatabaseReader;
import com.bralanor.persistance.DatabaseWriter;
import com.itojoy.PropertiesConfig;
import com.itojoy.dto.v2.CirlceDTO;
import com.itojoy.dto.v2.LoginResponseData;

/**
 * The application: holds the token manager, the data the login returned and the device's
 * environment.
 */
public class EyeApplication extends Application {

	/** The preferences that hold the chosen kid; a log out clears them. */
	static final String KID_PREFS = "kid";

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
		setInitialData(mAccessTokenManager.getLoginData());
	}

	/** Takes the login data; with no kid chosen yet, its first kid is the current kid. */
	public void setInitialData(LoginResponseData data) {
		initialData = data;
		if (data != null && data.getKids() != null && !data.getKids().isEmpty() && "0".equals(getKidId())) {
			CirlceDTO kid = data.getKids().get(0);
			setKidId(String.valueOf(kid.getId()));
			setKidName(kid.getDisplayName());
			setKidPic(kid.getPic());
		}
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

	/** Reads the home board's saved modules (the conversation table). */
	public DatabaseReader getConversationReader() {
		return new DatabaseReader(getContentResolver());
	}

	/** Saves the home board's modules (the conversation table). */
	public DatabaseWriter getConversationWriter() {
		return new DatabaseWriter(getContentResolver());
	}

	/** The kid the family build's board shows; "0" until one is chosen. */
	public String getKidId() {
		return kid().getString("id", "0");
	}

	public void setKidId(String kidId) {
		kid().edit().putString("id", kidId).commit();
	}

	public String getKidName() {
		return kid().getString("name", null);
	}

	public void setKidName(String kidName) {
		kid().edit().putString("name", kidName).commit();
	}

	public String getKidPic() {
		return kid().getString("pic", null);
	}

	public void setKidPic(String kidPic) {
		kid().edit().putString("pic", kidPic).commit();
	}

	private SharedPreferences kid() {
		return getSharedPreferences(KID_PREFS, MODE_PRIVATE);
	}
}
