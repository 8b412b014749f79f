/*
 * T is erased at runtime, so parsers need the full parameterized type.
 */
package com.itojoy.dto.v2;

import java.util.List;

/**
 * Reply listing records of one kind: articles, recipes, vaccinations, album pictures.
 */
public class ListResponse<T> extends APIResponse {

	private List<T> data;

	public List<T> getData() {
		return data;
	}
}
