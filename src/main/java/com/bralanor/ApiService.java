/*
 * Builds PageIterators over the follower lists. Each method only picks the path and the array type
 * the items decode into. The iterator then does the requests, sending last and size and following
 * _lastId from page to page. Nothing is fetched until nextData() is called.
 */
package com.bralanor;

import com.bralanor.mobile.core.PageIterator;
import com.itojoy.dto.v2.User;

/**
 * Who follows whom, a page at a time.
 */
public class ApiService {

	/**
	 * The users who follow the user with this login.
	 */
	public PageIterator<User> pageFollowers(String login, String last, int size) {
		return new PageIterator<User>("/users/" + login + "/followers", last, size, User[].class);
	}

	/**
	 * The users whom the user with this login follows.
	 */
	public PageIterator<User> pageFollowing(String login, String last, int size) {
		return new PageIterator<User>("/users/" + login + "/following", last, size, User[].class);
	}

	/**
	 * The users whom the logged-in user follows.
	 */
	public PageIterator<User> pageFollowing(String last, int size) {
		return new PageIterator<User>("/me/following", last, size, User[].class);
	}
}
