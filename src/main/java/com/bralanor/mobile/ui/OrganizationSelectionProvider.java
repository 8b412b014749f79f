/*
 * A host returns its current organization on registration, so a new listener knows it before any
 * callback.
 */
package com.bralanor.mobile.ui;

/**
 * A host that picks an organization and tells its listeners.
 */
public interface OrganizationSelectionProvider {

	/**
	 * @return the organization picked now
	 */
	String addListener(OrganizationSelectionListener listener);

	void removeListener(OrganizationSelectionListener listener);
}
