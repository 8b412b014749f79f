/*
 * Wraps the food's name as its single string field.
 */
package com.itojoy.dto.v2;

import java.io.Serializable;

/**
 * A food in a dish.
 */
public class MenusDataItemFood implements Serializable {

	private String food;

	public String getFood() {
		return food;
	}
}
