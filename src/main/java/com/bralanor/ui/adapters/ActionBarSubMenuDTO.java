/*
 * Holds one sub menu entry as an unchanging pair of an id and a display title, read by the menu
 * view.
 */
package com.bralanor.ui.adapters;

/**
 * An entry of an ItoJoyMenuProvider's sub menu: its id and its title.
 */
public class ActionBarSubMenuDTO {

	private final int id;
	private final String title;

	public ActionBarSubMenuDTO(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
