/*
 * data wraps two separate lists of CirlceDTO, the user's friends and the recommended people; the
 * same type serves both the friend list and the search reply.
 */
package com.itojoy.dto.v2;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the friend list and of the friend search: the friends and the recommended people.
 */
public class FriendsResponse extends APIResponse {

	private FriendsData data;

	public FriendsData getData() {
		return data;
	}

	/**
	 * Friends and recommendations.
	 */
	public static class FriendsData implements Serializable {

		private List<CirlceDTO> friends;
		private List<CirlceDTO> recommendations;

		public List<CirlceDTO> getFriends() {
			return friends;
		}

		public List<CirlceDTO> getRecommendations() {
			return recommendations;
		}
	}
}
