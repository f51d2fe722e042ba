/*
 * Holds the shared constants for the graphics-card checks: name fragments, driver version
 * thresholds, a memory threshold and message keys. The card-property classes compare uppercased
 * card names against the name fragments and pass the version strings to isVersionAtMost. Values
 * built from System.getProperty are read once, when this class is first initialized, so those
 * properties must be set before any constant here is first used.
 */
package com.fenvonor.tools.awt.screen;

/**
 * Constants for graphic card detection.
 * 
 */
public class GraphicCardConstants {

    /**
     * The private constructor keeps this constants holder from being instantiated.
     */
    private GraphicCardConstants() {
    }

    // nvidia series names
    public static final String GT_SERIES = "GT";
    public static final String GTS_SERIES = "GTS";
    public static final String GTX_SERIES = "GTX";
    /**
     * NvidiaCardProperties.isNvsName tests with contains, so any uppercased card name that holds
     * these three letters anywhere counts as NVS.
     */
    public static final String NVS_SERIES = "NVS";

    /**
     * These fragments are matched with contains against the uppercased card name, so "GeForce GTX
     * 970" matches GEFORCE_NAME.
     */
    public static final String FIREPRO_NAME = "FIREPRO";
    public static final String RADEON_NAME = "RADEON";
    public static final String QUADRO_NAME = "QUADRO";
    public static final String GEFORCE_NAME = "GEFORCE";

    public static final String EIZO_VENDOR = "EIZO";

    // vendor names
    public static final String NVIDIA_VENDOR = "NVIDIA";
    public static final String BARCO_VENDOR = "BARCO";
    public static final String AMD_VENDOR = "ADVANCED MICRO DEVICES, INC.";
    public static final String ATI_VENDOR = "ATI";

    // property names
    private static final String NVIDIA_WORKSTATION_DRIVER_KEY = "jx.vb.volumerendering.nvidiaWorkstationDriver";
    private static final String NVIDIA_CONSUMER_DRIVER_KEY = "jx.vb.volumerendering.nvidiaConsumerDriver";
    public static final int ALIGN_AUTO = -1;
    private static final String ATI_WORKSTATION_VISTA_WIN7_KEY = "jx.vb.volumerendering.atiWorkstationDriverVistaWin7";
    private static final String ATI_WORKSTATION_XP_KEY = "jx.vb.volumerendering.atiWorkstationDriverXP";
    private static final String ATI_CONSUMER_VISTA_WIN7_KEY = "jx.vb.volumerendering.atiConsumerDriverVistaWin7";
    private static final String ATI_CONSUMER_XP_KEY = "jx.vb.volumerendering.atiConsumerDriverXP";
    private static final String BARCO_DRIVER_KEY = "jx.vb.volumerendering.barcoDriverVistaWin7";
    private static final String EIZO_DRIVER_KEY = "jx.vb.volumerendering.eizoDriverVistaWin7";

    // dynamic nvidia driver version
    public static final String NVIDIA_CONSUMER_DRIVER_VERSION = System.getProperty(NVIDIA_CONSUMER_DRIVER_KEY, "285.62");
    /** workstation nvidia driver version */
    public static final String NVIDIA_WORKSTATION_DRIVER_VERSION = System.getProperty(NVIDIA_WORKSTATION_DRIVER_KEY, "341.92");

    // dynamic ati driver version
    public static final String ATI_CONSUMER_VISTA_WIN7_VERSION = System.getProperty(ATI_CONSUMER_VISTA_WIN7_KEY, "8.902.0.0");
    /**
     * Each of these versions is fixed at class initialization, and later changes to the property
     * have no effect; EizoCardProperties also uses the XP workstation value below for Eizo cards
     * on XP.
     */
    public static final String ATI_CONSUMER_XP_VERSION = System.getProperty(ATI_CONSUMER_XP_KEY, "6.14.10.7230");
    public static final String ATI_WORKSTATION_VISTA_WIN7_VERSION = System.getProperty(ATI_WORKSTATION_VISTA_WIN7_KEY, "15.201.2401");
    public static final String ATI_WORKSTATION_XP_VERSION = System.getProperty(ATI_WORKSTATION_XP_KEY, "8.982.8.3");
    /** minimum ATI driver version, below it the driver is not supported */
    public static final String RADEON_MIN_DRIVER_VERSION = "8.85.7.1";
    /** minimum FirePro driver version on XP, below it the driver is not supported */
    public static final String FIREPRO_MIN_DRIVER_VERSION = "6.14.10.7193";

    // barco
    /** barco driver version */
    public static final String BARCO_DRIVER_VERSION = System.getProperty(BARCO_DRIVER_KEY, "10.143.1.0");
    // eizo
    /** eizo driver version */
    public static final String EIZO_DRIVER_VERSION = System.getProperty(EIZO_DRIVER_KEY, "14.502.1035.1001");

    // property names
    private static final String MIN_VIDEO_MEMORY_KEY = "jx.vb.volumerendering.minimumVideoMemoryInMB";
    /**
     * A non-numeric property value makes parseInt throw during class initialization, so this class
     * then fails to load.
     */
    public static final int MIN_VIDEO_MEMORY_MB = Integer.parseInt(System.getProperty(MIN_VIDEO_MEMORY_KEY, "2048"));

    public static final double LOW_MEMORY_RATIO = 0.5d;
    public static final double HIGH_MEMORY_RATIO = 0.9d;
    public static final double NO_MEMORY_RATIO = -1.0d;

    // messages
    public static final String SOFTWARE_RENDERING_ENABLED = "SOFTWARE_RENDERING_ENABLED";
    public static final String DEPRECATED_GRAPHIC_DRIVER = "DEPRECATED_GRAPHIC_DRIVER";
    public static final String NOT_SUPPORTED_GRAPHIC_DRIVER = "NOT_SUPPORTED_GRAPHIC_DRIVER";
    public static final String GRAPHIC_DRIVER_ERROR = "GRAPHIC_DRIVER_ERROR";
    public static final String MIXED_GRAPHIC_CARDS_EIZO_NVIDIA = "MIXED_GRAPHIC_CARDS_EIZO_NVIDIA";
    public static final String MIXED_GRAPHIC_CARDS_BARCO_NVIDIA = "MIXED_GRAPHIC_CARDS_BARCO_NVIDIA";
    public static final String MIXED_GRAPHIC_CARDS_AMD_NVIDIA = "MIXED_GRAPHIC_CARDS_AMD_NVIDIA";
    public static final String MIXED_NVIDIA_CARDS = "MIXED_NVIDIA_CARDS";
    public static final String MINIMUM_VIDEO_MEMORY = "MINIMUM_VIDEO_MEMORY";
    public static final String VIDEO_MEMORY_RECOMMENDATION = "VIDEO_MEMORY_RECOMMENDATION";
    public static final String SOFTWARE_RENDERING_IN_USE = "SOFTWARE_RENDERING_IN_USE";

    /**
     * Dividing a byte count by this converts it to megabytes, for example 2147483648 / 1048576 =
     * 2048.
     */
    public static final int ONE_MEGABYTE = 1024 * 1024;
    public static final String VENDOR_ID_PREFIX = "VEN_";
    public static final String DEVICE_ID_PREFIX = "DEV_";

    public static final String SWITCHABLE_GRAPHIC_KEY = "jx.vb.useSwitchableGraphicForVRT";
    /**
     * Boolean.getBoolean is true only when the property exists and equals "true" in any letter
     * case; if the property is missing, the value is false.
     */
    public static final boolean USE_SWITCHABLE_GRAPHIC = Boolean.getBoolean(SWITCHABLE_GRAPHIC_KEY);

}
