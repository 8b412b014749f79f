/*
 * Adds read-only student fields to the inherited tick flag, which setChecked sets and isCheck
 * reads; a new row starts unticked.
 */
package com.itojoy.dto.v2;

import com.itojoy.dto.v3.HomeBookFeedbackEntity;

/**
 * A student of the class: id, name and avatar, and whether the teacher has ticked the row.
 */
public class MyClassDTO extends HomeBookFeedbackEntity {

	private String id;
	private String displayName;
	private String pic;

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getPic() {
		return pic;
	}

	public boolean isCheck() {
		return checked;
	}
}
