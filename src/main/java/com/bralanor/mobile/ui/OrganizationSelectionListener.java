package com.bralanor.mobile.ui;

/**
 * Told when the host picks another organization.
 */
public interface OrganizationSelectionListener {

	/**
	 * @param organization the id of the organization picked
	 */
	void onOrganizationSelected(String organization);
}
