package com.fenvonor.tools.awt.screen;

import com.fenvonor.tools.lang.StringTool;

import java.util.Iterator;

/**
 * Singleton class for providing detection of graphic card properties for Nvidia cards.
 * 
 */
public class NvidiaCardProperties extends GraphicCardProperties {

    /**
     * Created lazily on the first getInstance call and replaceable through setInstance.
     */
    private static NvidiaCardProperties instance = null;

    /**
     * Get the instance associated with this JVM.
     * 
     * @return The NvidiaCardProperties singleton.
     */
    public static NvidiaCardProperties getInstance() {
        if (instance == null) {
            instance = new NvidiaCardProperties();
        }
        return instance;
    }

    /**
     * Constructor.
     */
    protected NvidiaCardProperties() {
    }

    /**
     * An old driver is only DEPRECATED; unlike Radeon, no NOT_SUPPORTED level or forced refresh.
     */
    public DetectionStatus checkStatus() {
        if (isLibraryLoaded() && isPrimaryNvidiaCard()) {
            String name = getPrimaryDriverName();
            if (StringTool.isDefined(name)) {
                // check for supported Nvidia driver version
                boolean supportedDriver = isVersionAtMost(name, getDriverVersion());
                if (!supportedDriver) {
                    // older Nvidia drivers are reported as deprecated, no forced refresh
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
     * Check if card models are mixed, i.e. GeForce and Quadro cards are both present.
     * 
     * @return true if at least one GeForce and at least one Quadro card were detected.
     */
    public boolean hasMixedCards() {
        // Counts all detected cards, not just the primary. Cards matching neither name are
        // ignored, and a description matching both counts as GeForce only. Each description must
        // be non-null.
        if (isLibraryLoaded() && isPrimaryNvidiaCard()) {
            int nbGf = 0;
            int nbQuadro = 0;
            Iterator<DetectedGraphicsCard> iter = getCards().values().iterator();
            while (iter.hasNext()) {
                DetectedGraphicsCard item = iter.next();
                if (isGeForceName(item.getDescription())) {
                    nbGf++;
                }
                else if (isQuadroName(item.getDescription())) {
                    nbQuadro++;
                }
            }
            // One GeForce plus one Quadro is enough; two GeForce cards alone return false.
            return (nbGf != 0 && nbQuadro != 0);
        }
        return false;
    }

    /**
     * Only GeForce primaries use the consumer version; Quadro, NVS and any other name use the
     * workstation version.
     */
    public String getDriverVersion() {
        String driverVersion = GraphicCardConstants.NVIDIA_WORKSTATION_DRIVER_VERSION;
        if (isGeForceName(getPrimaryName())) {
            driverVersion = GraphicCardConstants.NVIDIA_CONSUMER_DRIVER_VERSION;
        }
        return driverVersion;
    }

    /**
     * Check if the primary Nvidia card is an NVS class card.
     * 
     * @return True if the primary card is an NVS card.
     */
    public boolean isNvs() {
        return isNvsName(getPrimaryName());
    }

    private boolean isGeForceName(String cardName) {
        return cardName.toUpperCase().contains(GraphicCardConstants.GEFORCE_NAME);
    }

    private boolean isQuadroName(String cardName) {
        return cardName.toUpperCase().contains(GraphicCardConstants.QUADRO_NAME);
    }

    private boolean isNvsName(String cardName) {
        // Matches "NVS" anywhere in the upper-cased name.
        return cardName.toUpperCase().contains(GraphicCardConstants.NVS_SERIES);
    }

    /**
     * Replaces the singleton instance.
     */
    protected static void setInstance(NvidiaCardProperties instance) {
        NvidiaCardProperties.instance = instance;
    }
}
