/*
 * Startup check that raises an issue when the licence enables the non-medical product and the
 * licence is neither QA nor DV. It then logs the licence type and passes it as the issue's only
 * message argument.
 */
package com.fenvonor.jiveX.client.issuechecker;

import com.fenvonor.jiveX.client.tools.systemcheck.StartupIssueChecker;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.tools.control.license.util.VisusLicenseConstants;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.issues.Issues;

public class NmpClientIssueChecker extends StartupIssueChecker {

  private static final Logger logger = LoggerFactory.getInstance("jx.nmpIssueChecker");
  private static final String ISSUE_KEY = "CLIENT_FORBIDDEN_IN_NMP_ENVIRONMENT";

  /**
   * Adds the issue when the licence holds the non medical product (the NMP environment), unless isQa
   * or isDv; returns true only when an issue was added.
   */
  @Override
  public boolean checkForIssue(Issues issueManager) {
    LicenseManager licenseFile = getViewerInstance();
    // isExempt is evaluated only when the product is enabled, because of the short-circuit.
    if (licenseFile.isProductEnabled(VisusLicenseConstants.LICENSE_PRODUCT_NON_MEDICAL) && !isExempt()) {
      String clientLicense = licenseFile.getLicenseType();
      logger.warn("Forbidden client was started in non medicine product environment. Client license is: {}", clientLicense);
      // The same key is passed as both key arguments; the licence type is the single message
      // argument.
      addIssue(issueManager, ISSUE_KEY, ISSUE_KEY, 1, new Object[]{clientLicense}, false, false);
      return true;
    }
    return false;
  }

  private boolean isExempt() {
    LicenseManager license = getViewerInstance();
    return license.isQa() || license.isDvLicense();
  }

  /**
   * Package-private, so code in the same package can override it to supply a different
   * LicenseManager.
   */
  LicenseManager getViewerInstance() {
    return LicenseManager.getInstance();
  }

}
