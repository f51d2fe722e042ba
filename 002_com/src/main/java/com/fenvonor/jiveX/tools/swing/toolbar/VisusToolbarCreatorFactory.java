/*
 * Chooses between the standard toolbar creator and the subclass with the older multi-function
 * buttons, passing the same configuration, license type and diagnostic flag to either.
 */
package com.fenvonor.jiveX.tools.swing.toolbar;

public class VisusToolbarCreatorFactory {

    private VisusToolbarCreatorFactory() {
    }

    public static VisusToolbarCreator getToolbarCreator(VisusToolbarConfiguration toolbarConfig, String licenseType, boolean diagnosticClientOrHigher, boolean useOldMFBs) {
        if(useOldMFBs) {
            return new VisusToolbarCreatorOldMFBs(toolbarConfig, licenseType, diagnosticClientOrHigher);
        } else {
            return new VisusToolbarCreator(toolbarConfig, licenseType, diagnosticClientOrHigher);
        }
    }
}
