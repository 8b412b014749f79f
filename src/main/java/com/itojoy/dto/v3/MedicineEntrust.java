/*
 * Read-only strings, the date included, so the date needs parsing before any arithmetic; the kid
 * is named, not referenced by id.
 */
package com.itojoy.dto.v3;

import java.io.Serializable;

/**
 * A family's entrusting of a kid's medicine to the class: the kid, the medicine, how to give it
 * and the day.
 */
public class MedicineEntrust implements Serializable {

	private String kidName;
	private String medicine;
	private String usage;
	private String date;

	public String getKidName() {
		return kidName;
	}

	public String getMedicine() {
		return medicine;
	}

	public String getUsage() {
		return usage;
	}

	public String getDate() {
		return date;
	}
}
