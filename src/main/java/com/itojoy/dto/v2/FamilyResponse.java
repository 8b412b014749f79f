/*
 * Here data is an object wrapping members, so the list is reached through getData().getMembers(),
 * and either step may be null.
 */
package com.itojoy.dto.v2;

import java.io.Serializable;
import java.util.List;

/**
 * Reply listing a kid's family members.
 */
public class FamilyResponse extends APIResponse {

	private FamilyData data;

	public FamilyData getData() {
		return data;
	}

	/**
	 * The family members.
	 */
	public static class FamilyData implements Serializable {

		private List<Actor> members;

		public List<Actor> getMembers() {
			return members;
		}
	}
}
