package com.bralanor.mobile.ui;

/**
 * Supplies the fragments a PagerActivity shows.
 */
public interface FragmentProvider {
}
