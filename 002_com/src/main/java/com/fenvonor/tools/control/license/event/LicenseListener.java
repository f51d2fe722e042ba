/*
 * Callback receiving a LicenseEvent when a license change is reported.
 */
package com.fenvonor.tools.control.license.event;

public interface LicenseListener {
	
	public void licenseChanged(LicenseEvent event);

}
