/*
 * poi_list keeps the reply's underscored key and is null when the reply lacks it.
 */
package com.itojoy.dto.v3;

import java.io.Serializable;
import java.util.List;

/**
 * The nearby kindergartens found around a location.
 */
public class LocShoolData implements Serializable {

	private List<LocShoolList> poi_list;

	public List<LocShoolList> getPoi_list() {
		return poi_list;
	}
}
