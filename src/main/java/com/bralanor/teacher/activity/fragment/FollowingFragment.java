package com.bralanor.teacher.activity.fragment;

/**
 * Users whom someone follows, a page at a time.
 */
public abstract class FollowingFragment extends PagedUserFragment {
}
