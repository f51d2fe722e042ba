package com.fenvonor.jiveX.tools.swing.actions;

/**
 * Describes components which can have or not have a particular feature by using
 * a license mechanism.
 * 
 */
public interface LicenseAware
{
  /**
   * @return true if the feature can be used
   */
  public boolean isLicensed();
}
