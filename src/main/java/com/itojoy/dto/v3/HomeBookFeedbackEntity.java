/*
 * checked is protected so subclasses can read it, and every new row starts unticked.
 */
package com.itojoy.dto.v3;

import java.io.Serializable;

/**
 * A student row on a home-contact book list that the teacher can tick; the classmate rows extend it.
 */
public class HomeBookFeedbackEntity implements Serializable {

	protected boolean checked;

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
