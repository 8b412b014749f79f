package com.bralanor.teacher;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.itojoy.dto.v2.LoginResponseData;

/**
 * Keeps the access token, its expiry and the logged-in user's fields in SharedPreferences.
 */
public class AccessTokenManager {

	private static final String PREFS = "access_token";

	private final SharedPreferences prefs;
	private final SharedPreferences kid;

	private String accessToken;
	private long expireTime;
	private int mUid;
	private String mFullName;
	private String pic;
	private String cover;
	private String classId;
	private String className;
	private String schoolId;

	public AccessTokenManager(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		kid = context.getSharedPreferences(EyeApplication.KID_PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Loads the stored token and user.
	 */
	public void initAccessToken() {
		accessToken = prefs.getString("token", null);
		expireTime = prefs.getLong("expire_time", 0);
		mUid = prefs.getInt("uid", 0);
		mFullName = prefs.getString("full_name", null);
		pic = prefs.getString("pic", null);
		cover = prefs.getString("cover", null);
		classId = prefs.getString("class_id", null);
		className = prefs.getString("class_name", null);
		schoolId = prefs.getString("school_id", null);
	}

	/**
	 * Stores the token and the user that a login returned, and the whole reply; the token expires
	 * expires_in seconds from now.
	 */
	public void saveAccessToken(LoginResponseData user) {
		prefs.edit().putString("token", user.getAccess_token())
				.putLong("expire_time", System.currentTimeMillis() + user.getExpires_in() * 1000)
				.putInt("uid", user.getId())
				.putString("full_name", user.getFullName())
				.putString("pic", user.getPic())
				.putString("cover", user.getCover())
				.putString("class_id", user.getClassId())
				.putString("class_name", user.getClassName())
				.putString("school_id", user.getSchoolId())
				.putString("login", new Gson().toJson(user)).commit();
		initAccessToken();
	}

	/** What the login that stored the token returned, or null. */
	public LoginResponseData getLoginData() {
		return new Gson().fromJson(prefs.getString("login", null), LoginResponseData.class);
	}

	public boolean isAccessTokenExist() {
		return accessToken != null && accessToken.length() > 0;
	}

	public boolean isExpireAccessToken() {
		return System.currentTimeMillis() >= expireTime;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public int getmUid() {
		return mUid;
	}

	public String getmFullName() {
		return mFullName;
	}

	public String getPic() {
		return pic;
	}

	public String getCover() {
		return cover;
	}

	public String getClassId(Context context) {
		return classId;
	}

	public String getClassName() {
		return className;
	}

	public String getSchoolId() {
		return schoolId;
	}

	/** The class the board and the class timeline show; a teacher may switch it. */
	public String getPrimaryId() {
		return classId;
	}

	public void setPrimaryId(String classId) {
		prefs.edit().putString("class_id", classId).commit();
		this.classId = classId;
	}

	public void setPrimaryDisplayName(Context context, String className) {
		prefs.edit().putString("class_name", className).commit();
		this.className = className;
	}

	public void setPic(String pic) {
		this.pic = pic;
		prefs.edit().putString("pic", pic).commit();
	}

	/**
	 * Takes the picture that the server now reports for the user.
	 */
	public void updatePic(String pic) {
		setPic(pic);
	}

	/** Takes the user's new name, in the stored login data too, which a start puts back. */
	public void setmFullName(String mFullName) {
		this.mFullName = mFullName;
		LoginResponseData login = getLoginData();
		if (login != null) {
			login.setFullName(mFullName);
		}
		prefs.edit().putString("full_name", mFullName).putString("login", new Gson().toJson(login)).commit();
	}

	/**
	 * Forgets the stored token and user, and the kid chosen for the family board, as a log out does.
	 */
	public void clearAccessToken() {
		prefs.edit().clear().commit();
		kid.edit().clear().commit();
		initAccessToken();
	}
}
