package com.bralanor.teacher.activity.fragment;

/**
 * A timeline that concerns one user, a page at a time.
 */
public abstract class UserNewsFragment extends TimelineFragment {
}
