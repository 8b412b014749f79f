/*
 * Identity fields such as id, name, classId and schoolId have getters only, while the editable
 * profile fields (fullName, sex, birthday, address, mobile, phone, weixin, qq, email) also have
 * setters, so a profile can be changed in place.
 */
package com.itojoy.dto.v2;

import java.io.Serializable;
import java.util.List;

/**
 * The logged-in user: the account, the profile fields, the class and school, and the kids. The
 * login reply also carries the access token and its lifetime in seconds.
 */
public class LoginResponseData implements Serializable {

	/**
	 * The underscored names mirror the reply's keys; the token stays null on a reply that carries
	 * none.
	 */
	private String access_token;
	/**
	 * Seconds, not milliseconds: an expiry moment is now plus expires_in * 1000 ms, e.g. 7200
	 * gives 7,200,000 ms, two hours.
	 */
	private long expires_in;
	/**
	 * An int, unlike classId and schoolId, which are strings; a missing id reads as 0.
	 */
	private int id;
	private String name;
	private String fullName;
	private String lastName;
	private String pic;
	private String cover;
	private String sex;
	private String birthday;
	private String address;
	private String mobile;
	private String phone;
	private String weixin;
	private String qq;
	private String email;
	private String classId;
	private String className;
	private String schoolId;
	/**
	 * Each kid is a CirlceDTO, the same type as the circle list; null when the reply has no kids.
	 */
	private List<CirlceDTO> kids;

	public String getAccess_token() {
		return access_token;
	}

	public long getExpires_in() {
		return expires_in;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getPic() {
		return pic;
	}

	public String getCover() {
		return cover;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getClassId() {
		return classId;
	}

	public String getClassName() {
		return className;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public List<CirlceDTO> getKids() {
		return kids;
	}
}
