package com.fenvonor.tools.control.license.event;

/**
 * The LicenseListener interface is used for components that need to be
 * notified about changes of the license state.
 * 
 */
public interface LicenseListener {
    
    /**
     * Get notified about changes in VISUS' license state.
     * 
     * @param ev The LicenseEvent object holding the details about the change that occurred.
     * 
     * @see LicenseEvent
     */
    public abstract void licenseChanged(LicenseEvent ev);
}
