package com.fenvonor.tools.awt.screen;

import com.fenvonor.tools.lang.StringTool;

/**
 * Singleton class for providing detection of graphic card properties for Eizo cards.
 * 
 */
public class EizoCardProperties extends GraphicCardProperties {

    /**
     * Created lazily on the first getInstance call and replaceable through setInstance.
     */
    private static EizoCardProperties instance = null;

    /**
     * Get the instance associated with this JVM.
     * 
     * @return The EizoCardProperties singleton.
     */
    public static EizoCardProperties getInstance() {
        if (instance == null) {
            instance = new EizoCardProperties();
        }
        return instance;
    }

    /**
     * Constructor.
     */
    protected EizoCardProperties() {
    }

    /**
     * Never returns NOT_SUPPORTED and never forces a refresh; an old driver is only DEPRECATED.
     */
    public DetectionStatus checkStatus() {
        if (isLibraryLoaded() && isPrimaryEizoCard()) {
            String name = getPrimaryDriverName();
            if (StringTool.isDefined(name)) {
                // check for supported Eizo driver version
                boolean supportedDriver = isVersionAtMost(name, getDriverVersion());
                if (!supportedDriver) {
                    // older Eizo drivers are reported as deprecated
                    return DetectionStatus.DEPRECATED;
                }
            }
            else {
                return DetectionStatus.NOT_DETECTED;
            }
        }
        return DetectionStatus.OK;
    }

    public String getDriverVersion() {
        String driverVersion = GraphicCardConstants.EIZO_DRIVER_VERSION;
        // The primary-card check repeats here because getDriverVersion is public. An Eizo card on
        // XP is compared against the ATI workstation XP version.
        if (isPrimaryEizoCard() && isWindowsXP()) {
            driverVersion = GraphicCardConstants.ATI_WORKSTATION_XP_VERSION;
        }
        return driverVersion;
    }

    /**
     * Replaces the singleton instance.
     */
    protected static void setInstance(EizoCardProperties instance) {
        // Passing null makes the next getInstance call create a fresh instance.
        EizoCardProperties.instance = instance;
    }
}
