package com.fenvonor.jiveX.tools.swing.actions;

/**
 * interface base class for all actions that depends on a valid license
 *
 */
public interface VisusLicensedActionInterface {

    /**
     * get validation overall result
     * 
     * @return license validation result
     */
    public boolean isLicenseValid();

}
