package com.fenvonor.tools.awt.screen;

import com.fenvonor.tools.lang.StringTool;

/**
 * Singleton class for providing detection of graphic card properties for Radeon cards.
 * 
 */
public class RadeonCardProperties extends GraphicCardProperties {

    /**
     * Created lazily on the first getInstance call and replaceable through setInstance.
     */
    private static RadeonCardProperties instance = null;

    /**
     * Get the instance associated with this JVM.
     * 
     * @return The RadeonCardProperties singleton.
     */
    public static RadeonCardProperties getInstance() {
        if (instance == null) {
            instance = new RadeonCardProperties();
        }
        return instance;
    }

    /**
     * Constructor.
     */
    protected RadeonCardProperties() {
    }

    /**
     * Returns OK when the library is not loaded or the primary card is not AMD. Returns
     * NOT_DETECTED when no driver name is known. Only the NOT_SUPPORTED result requests a forced
     * refresh.
     */
    public DetectionStatus checkStatus() {
        if (isLibraryLoaded() && isPrimaryAmdCard()) {
            String name = getPrimaryDriverName();
            if (StringTool.isDefined(name)) {
                // check for supported Radeon driver version
                boolean supportedDriver = isVersionAtMost(name, getDriverVersion());
                // Evaluated even when the supported check passes, but only read when that check
                // fails.
                boolean minimumDriver = isVersionAtMost(name, getMinimumDriverVersion());
                if (!supportedDriver) {
                    if (!minimumDriver) {
                        setForceRefresh(true);
                        return DetectionStatus.NOT_SUPPORTED;
                    }
                    // below the supported but above the minimum version
                    return DetectionStatus.DEPRECATED;
                }
            }
            else {
                return DetectionStatus.NOT_DETECTED;
            }
        }
        return DetectionStatus.OK;
    }

    /**
     * Radeon names take precedence, so a name containing both RADEON and FIREPRO gets a consumer
     * version. Any non-Radeon name outside FirePro on XP falls back to the workstation Vista/Win7
     * version.
     */
    public String getDriverVersion() {
        String driverVersion = GraphicCardConstants.ATI_WORKSTATION_VISTA_WIN7_VERSION;
        if (isRadeonName(getPrimaryName())) {
            if (isWindowsXP()) {
                driverVersion = GraphicCardConstants.ATI_CONSUMER_XP_VERSION;
            }
            else {
                driverVersion = GraphicCardConstants.ATI_CONSUMER_VISTA_WIN7_VERSION;
            }
        }
        else if (isFireProName(getPrimaryName()) && isWindowsXP()) {
            driverVersion = GraphicCardConstants.ATI_WORKSTATION_XP_VERSION;
        }
        return driverVersion;
    }

    /**
     * Get the minimum AMD driver version depending on the card name and operating system
     * 
     * @return Minimum AMD driver version
     */
    public String getMinimumDriverVersion() {
        // Every card except FirePro on XP, including non-Radeon names, uses the Radeon minimum.
        String driverVersion = GraphicCardConstants.RADEON_MIN_DRIVER_VERSION;
        if (isFireProName(getPrimaryName()) && isWindowsXP()) {
            driverVersion = GraphicCardConstants.FIREPRO_MIN_DRIVER_VERSION;
        }
        return driverVersion;
    }

    private boolean isRadeonName(String cardName) {
        // Case-insensitive substring match; a null card name throws.
        return cardName.toUpperCase().contains(GraphicCardConstants.RADEON_NAME);
    }

    private boolean isFireProName(String cardName) {
        return cardName.toUpperCase().contains(GraphicCardConstants.FIREPRO_NAME);
    }

    /**
     * Replaces the singleton instance.
     */
    protected static void setInstance(RadeonCardProperties instance) {
        // Passing null makes the next getInstance call create a fresh instance.
        RadeonCardProperties.instance = instance;
    }
}
