/*
 * begin is seconds, not milliseconds: multiply by 1000 before building a Date, e.g. "86400"
 * becomes 86400000, one day after the epoch.
 */
package com.itojoy.dto.v2;

import java.io.Serializable;
import java.util.List;

/**
 * A recipe menu: its name, the start time (epoch seconds as a string) and its dishes.
 */
public class MenusData implements Serializable {

	private String name;
	private String begin;
	private List<MenusDataItem> items;

	public String getName() {
		return name;
	}

	public String getBegin() {
		return begin;
	}

	public List<MenusDataItem> getItems() {
		return items;
	}
}
