package com.fenvonor.tools.awt.screen;

import com.fenvonor.tools.lang.StringTool;

/**
 * Singleton class for providing detection of graphic card properties for Barco cards.
 * 
 */
public class BarcoCardProperties extends GraphicCardProperties {

    /**
     * Created lazily on the first getInstance call and replaceable through setInstance.
     */
    private static BarcoCardProperties instance = null;

    /**
     * Get the instance associated with this JVM.
     * 
     * @return The BarcoCardProperties singleton.
     */
    public static BarcoCardProperties getInstance() {
        if (instance == null) {
            instance = new BarcoCardProperties();
        }
        return instance;
    }

    /**
     * Constructor.
     */
    protected BarcoCardProperties() {
    }

    /**
     * On XP this returns NOT_SUPPORTED before the driver name is read. Otherwise an old driver is
     * only DEPRECATED: there is no NOT_SUPPORTED level and no forced refresh.
     */
    public DetectionStatus checkStatus() {
        if (isLibraryLoaded() && isPrimaryBarcoCard()) {
            if (isWindowsXP()) {
                // Barco drivers for XP not supported
                setForceRefresh(true);
                return DetectionStatus.NOT_SUPPORTED;
            }
            String name = getPrimaryDriverName();
            if (StringTool.isDefined(name)) {
                // check for supported Barco driver version
                boolean supportedDriver = isVersionAtMost(name, GraphicCardConstants.BARCO_DRIVER_VERSION);
                if (!supportedDriver) {
                    // older Barco drivers are reported as deprecated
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
     * Replaces the singleton instance.
     */
    protected static void setInstance(BarcoCardProperties instance) {
        BarcoCardProperties.instance = instance;
    }
}
