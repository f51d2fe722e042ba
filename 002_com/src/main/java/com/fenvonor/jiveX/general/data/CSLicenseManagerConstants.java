package com.fenvonor.jiveX.general.data;

/**
 * Interface containing the constants used at CSLicenseManagers serviceApi.
 */
public interface CSLicenseManagerConstants
{

   /**
    * Indicates that among the InactiveUserReports some users were returned which are holding
    * floating licenses. <br>
    * This flag should give hint that there are not enough floating licenses available for jiveX.
    */
   public static final int LIC_EXPIRED_AND_NOT_ENOUGH_LICENSES = 1;

   /**
    * Indicates that the license has expired. <br>
    * This flag should give hint that the license has expired.
    */
   public static final int LIC_EXPIRED = 2;

   /**
    * Indicates that some local files are not covered by a license.
    */
   public static final int LIC_NOT_LOCAL = 3;
}
