package com.bralanor.teacher.activity.fragment;

/**
 * Users who follow someone, a page at a time.
 */
public abstract class FollowersFragment extends PagedUserFragment {
}
