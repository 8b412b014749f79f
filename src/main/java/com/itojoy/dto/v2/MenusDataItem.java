/*
 * A menu holds a list of these, and each holds its own list of foods, nesting menu, dish and food.
 */
package com.itojoy.dto.v2;

import java.io.Serializable;
import java.util.List;

/**
 * A dish on a recipe menu and the foods in it.
 */
public class MenusDataItem implements Serializable {

	private String name;
	private List<MenusDataItemFood> foods;

	public String getName() {
		return name;
	}

	public List<MenusDataItemFood> getFoods() {
		return foods;
	}
}
