package com.bralanor.mobile.core;

import com.itojoy.dto.v2.User;

/**
 * Pager of users.
 */
public abstract class UserPager extends ResourcePager<User> {
}
