package com.fenvonor.tools.awt.screen;

/**
 * Contains all constants for models of graphics cards.
 * 
 */
public class GraphicCardConstants
{
    /** "GT" identifier for graphic card model Nvidia Geforce GT ... */
    public static final String GT = "GT";

    /** "GTS" identifier for graphic card model Nvidia Geforce GTS ... */
    public static final String GTS = "GTS";

    /** "GTX" identifier for graphic card model Nvidia Geforce GTX ... */
    public static final String GTX = "GTX";

    /** "NVS" identifier for graphic card model Nvidia NVS ... */
    public static final String NVS = "NVS";

    /** "FIREPRO" identifier for graphic card model AMD FirePro */
    public static final String FIRE_PRO = "FIREPRO";

    /** "RADEON" identifier for graphic card model AMD Radeon */
    public static final String RADEON = "RADEON";

    /** "QUADRO" identifier for graphic card model Nvidia Quadro */
    public static final String QUADRO = "QUADRO";

    /** "GEFORCE" identifier for graphic card model Nvidia GeForce */
    public static final String GE_FORCE = "GEFORCE";

    /** "EIZO" identifier for graphic card producer EIZO */
    public static final String EIZO = "EIZO";

    /** "NVIDIA" identifier for graphic card producer Nvidia */
    public static final String NVIDIA = "NVIDIA";

    /** "BARCO" identifier for graphic card producer Barco */
    public static final String BARCO = "BARCO";

    /** "ADVANCED MICRO DEVICES, INC." identifier for graphic card producer AMD */
    public static final String AMD = "ADVANCED MICRO DEVICES, INC.";

    /** "ATI" identifier for graphic card producer ATI */
    public static final String ATI = "ATI";

    /** key for a Java system property, that can be set to overrule the recommended NVIDIA driver */
    private static final String PROPERTY_NVIDIA_WORKSTATION_DRIVER = "jx.vb.volumerendering.nvidiaWorkstationDriver";
    /** key for a Java system property, that can be set to overrule the recommended NVIDIA driver */
    private static final String PROPERTY_NVIDIA_CONSUMER_DRIVER = "jx.vb.volumerendering.nvidiaConsumerDriver";

    /** value for an undefined NVIDIA driver version */
    public static final int UNDEFINED_NVIDIA_DRIVER_VERSION = -1;

    /** key for a Java system property, that can be set to overrule the recommended AMD driver */
    private static final String PROPERTY_AMD_WORKSTATION_DRIVER = "jx.vb.volumerendering.atiWorkstationDriverVistaWin7";
    /** key for a Java system property, that can be set to overrule the recommended AMD driver */
    private static final String PROPERTY_AMD_WORKSTATION_DRIVER_XP = "jx.vb.volumerendering.atiWorkstationDriverXP";
    /** key for a Java system property, that can be set to overrule the recommended AMD driver */
    private static final String PROPERTY_AMD_CONSUMER_DRIVER = "jx.vb.volumerendering.atiConsumerDriverVistaWin7";
    /** key for a Java system property, that can be set to overrule the recommended AMD driver */
    private static final String PROPERTY_AMD_CONSUMER_DRIVER_XP = "jx.vb.volumerendering.atiConsumerDriverXP";

    /** key for a Java system property, that can be set to overrule the recommended Barco driver */
    private static final String PROPERTY_BARCO_DRIVER = "jx.vb.volumerendering.barcoDriverVistaWin7";

    /** key for a Java system property, that can be set to overrule the recommended EIZO driver */
    private static final String PROPERTY_EIZO_DRIVER = "jx.vb.volumerendering.eizoDriverVistaWin7";

    /** recommended NVIDIA consumer card driver version */
    public static final String RECOMMENDED_NVIDIA_CONSUMER_DRIVER_VERSION = System.getProperty(
            PROPERTY_NVIDIA_CONSUMER_DRIVER, "285.62");

    /** recommended NVIDIA workstation card driver version **/
    public static final String RECOMMENDED_NVIDIA_WORKSTATION_DRIVER_VERSION = System.getProperty(
            PROPERTY_NVIDIA_WORKSTATION_DRIVER, "341.92");
    /** recommended AMD consumer card driver version for Windows Vista and Windows 7 */
    public static final String RECOMMENDED_AMD_CONSUMER_DRIVER_VERSION = System.getProperty(PROPERTY_AMD_CONSUMER_DRIVER,
            "8.902.0.0");
    /** recommended AMD consumer card driver version for XP */
    public static final String RECOMMENDED_AMD_CONSUMER_DRIVER_VERSION_XP = System.getProperty(PROPERTY_AMD_CONSUMER_DRIVER_XP,
            "6.14.10.7230");

    /** recommended AMD workstation card driver version for Windows Vista and Windows 7 */
    public static final String RECOMMENDED_AMD_WORKSTATION_DRIVER_VERSION = System.getProperty(
            PROPERTY_AMD_WORKSTATION_DRIVER, "15.201.2401");

    /** recommended AMD workstation card driver version for XP */
    public static final String RECOMMENDED_AMD_WORKSTATION_DRIVER_VERSION_XP = System.getProperty(
            PROPERTY_AMD_WORKSTATION_DRIVER_XP, "8.982.8.3");

    /** tolerated minimum AMD workstation card driver version for Windows Vista and Windows 7 */
    public static final String MINIMUM_AMD_WORKSTATION_DRIVER_VERSION = "8.85.7.1";

    /** tolerated minimum AMD pro card driver version for XP */
    public static final String MINIMUM_AMD_WORKSTATION_DRIVER_VERSION_XP = "6.14.10.7193";

    /** recommended Barco card driver version for Windows Vista and Windows 7 */
    public static final String RECOMMENDED_BARCO_DRIVER_VERSION = System.getProperty(PROPERTY_BARCO_DRIVER, "10.143.1.0");

    /** recommended EIZO card driver version for Windows Vista and Windows 7 */
    public static final String RECOMMENDED_EIZO_DRIVER_VERSION = System.getProperty(PROPERTY_EIZO_DRIVER, "14.502.1035.1001");

    /** key for a Java system property, that can be set to overrule the minimum required video memory */
    private static final String PROPERTY_MINIMUM_VIDEO_MEMORY_IN_MB = "jx.vb.volumerendering.minimumVideoMemoryInMB";

    /** minimum required video memory in MB */
    public static final int MINIMUM_VIDEO_MEMORY_IN_MB = Integer.parseInt(System.getProperty(
            PROPERTY_MINIMUM_VIDEO_MEMORY_IN_MB, "2048"));

    /**
     * Fraction of the available video memory which may be theoretically used on an AMD
     * graphics card
     */
    public static final double AMD_GPU_MAX_MEMORY_FRACTION = 0.5;

    /**
     * Fraction of the available video memory which may be theoretically used on an
     * Nvidia graphics card
     */
    public static final double NVIDIA_GPU_MAX_MEMORY_FRACTION = 0.9;

    /** value for an undefined maximum memory fraction */
    public static final double UNDEFINED_MAX_MEMORY_FRACTION = -1;

    /** Software rendering is enabled. */
    public static final String SOFTWARE_RENDERING_ENABLED = "SOFTWARE_RENDERING_ENABLED";

    /** ============= Check results categories ============ */
    /** The driver version is deprecated */
    public static final String DEPRECATED_GRAPHIC_DRIVER = "DEPRECATED_GRAPHIC_DRIVER";
    /** graphic driver error */
    public static final String GRAPHIC_DRIVER_ERROR = "GRAPHIC_DRIVER_ERROR";
    /** The driver version is not supported. */
    public static final String NOT_SUPPORTED_GRAPHIC_DRIVER = "NOT_SUPPORTED_GRAPHIC_DRIVER";
    /** EIZO and NVIDIA graphic cards are mixed */
    public static final String MIXED_GRAPHIC_CARDS_EIZO_NVIDIA = "MIXED_GRAPHIC_CARDS_EIZO_NVIDIA";
    /** Barco and NVIDIA graphic cards are mixed */
    public static final String MIXED_GRAPHIC_CARDS_BARCO_NVIDIA = "MIXED_GRAPHIC_CARDS_BARCO_NVIDIA";
    /** AMD and NVIDIA graphic cards are mixed */
    public static final String MIXED_GRAPHIC_CARDS_AMD_NVIDIA = "MIXED_GRAPHIC_CARDS_AMD_NVIDIA";
    /** multiple nvidia cards are being used */
    public static final String MIXED_NVIDIA_CARDS = "MIXED_NVIDIA_CARDS";
    /** GPU has not enough video memory */
    public static final String MINIMUM_VIDEO_MEMORY = "MINIMUM_VIDEO_MEMORY";
    /** video memory recommendation */
    public static final String VIDEO_MEMORY_RECOMMENDATION = "VIDEO_MEMORY_RECOMMENDATION";
    /** software rendering is in use */
    public static final String SOFTWARE_RENDERING_IN_USE = "SOFTWARE_RENDERING_IN_USE";

    /** binary prefix for Megabyte */
    public static final int MEGA_BYTE_CONVERSION_FACTOR = 1048576;

    /** prefix in PCI device name string for a vendor ID */
    public static final String VENDOR_ID_PREFIX = "VEN_";

    /** prefix in PCI device name string for a device ID */
    public static final String DEVICE_ID_PREFIX = "DEV_";

    /** key for a Java system property that enables the use of a switchable graphic card */
    public static final String USE_SWITCHABLE_GRAPHIC_CARD_PROPERTY = "jx.vb.useSwitchableGraphicForVRT";
    /** true if the system property for the switchable graphic card is set to true */
    public static final boolean USE_SWITCHABLE_GRAPHIC_CARD = Boolean.getBoolean(USE_SWITCHABLE_GRAPHIC_CARD_PROPERTY);

    /**
     * Constructor must be private, because class has only static functions and variables
     */
    private GraphicCardConstants()
    {
    }

}
