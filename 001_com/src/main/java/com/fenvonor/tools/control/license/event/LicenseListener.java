package com.fenvonor.tools.control.license.event;

/**
 * A change in the LicenseBean data/settings/selected keys etc.
 */
public interface LicenseListener
{
    /**
     * The event holds no details, so a listener must query the current state.
     */
    void licenseChanged( LicenseEvent event );
}
