/*
 * Every field has a getter and a setter, so a profile can be read from a reply and edited in
 * place.
 */
package com.itojoy.dto.v2;

import java.io.Serializable;

/**
 * A kid's profile. Dates are "yyyy-MM-dd"; sex is a number.
 */
public class MyKidResponseData implements Serializable {

	private String name;
	private String number;
	/**
	 * An int, so a reply without sex reads as 0 and cannot be told apart from a sex stored as 0.
	 */
	private int sex;
	/**
	 * Dates such as "2012-09-01" have the shape DataUtil.getDataType_5 writes, so both share the
	 * yyyy-MM-dd pattern.
	 */
	private String birth;
	private String start;
	private String address;
	private String phone;
	/**
	 * Kept apart from phone, so each number can be edited on its own.
	 */
	private String emergencyPhone;
	private String parent;
	private String nickName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmergencyPhone() {
		return emergencyPhone;
	}

	public void setEmergencyPhone(String emergencyPhone) {
		this.emergencyPhone = emergencyPhone;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
