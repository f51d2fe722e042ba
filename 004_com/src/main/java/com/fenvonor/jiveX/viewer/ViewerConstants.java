package com.fenvonor.jiveX.viewer;

/**
 * Default constants for use in viewer bean and related classes.
 **/
public interface ViewerConstants {
	/** viewer specific configuration prefix of the viewer specific properties */
	public static final String VIEWER_PROPERTY_PREFIX = "jx.vb";

	/** default orthogonality threshold value, configurable by system property */
	public static final double DEFAULT_ORTHOGONALITY_THRESHOLD = Double.parseDouble(System.getProperty(
	        "Imageviewer.DefaultOrthogonalityThreshold", "15.0"));

	/**
	 * property key the number of decoder threads
	 */
	public static final String DECODING_THREADS_PROPERTY = VIEWER_PROPERTY_PREFIX + ".numberOfDecodingThreads";

	/**
	 * key for the property to configure the size of the decoders queue
	 */
	public static final String DECODING_QUEUE_LENGTH_PROPERTY = VIEWER_PROPERTY_PREFIX + ".queueLengthPerDecodingThread";

	/**
	 * path where the filechooser configuration lies
	 */
	public static final String FILE_CHOOSER_CONFIG_PATH = "com/fenvonor/resources/jTools/multilanguage/jfilechooser/filechooser.cfg";
	
	/**
	 * Action codes.
	 */
	public static final int VALUE_11 = 11;
	/**
	 * Plain int codes whose names repeat their values. They are compared by value, so two
	 * constants with equal values cannot be told apart.
	 */
	public static final int VALUE_4 = 4;
	public static final int VALUE_5 = 5;
	public static final int VALUE_6 = 6;
	public static final int VALUE_7 = 7;
	public static final int VALUE_0 = 0;
	public static final int VALUE_1 = 1;
	public static final int VALUE_2 = 2;
	public static final int VALUE_3 = 3;
	public static final int VALUE_106 = 106;
	public static final int VALUE_107 = 107;
	public static final int VALUE_108 = 108;
	public static final int VALUE_109 = 109;
	
	/**
     * Mode names.
     */
    public static final String INTERPOLATION_MODE = "INTERPOLATION";
    public static final String SHARPENING_MODE = "SHARPENING";
    public static final String CLAHE_MODE = "CLAHE";
    public static final String FNONE_MODE = "FNONE";
    public static final String PIXEL_REPLICATION_MODE = "PIXELREPLICATION";
    public static final String LANCZOS_MODE = "LANCZOS";
    
    /**
     * Numeric parameters.
     */
    public final float VALUE_20F = 20F;
    /**
     * VALUE_0_01 and VALUE_0_01_B hold the same double and differ only in name.
     */
    public final double VALUE_0_01 = .01;
    public final double VALUE_0_01_B = 0.01;
    public final float VALUE_0_1F = .1F;
    public final double VALUE_0_5 = .5;
    public final double VALUE_0_8 = .8;
    /**
     * VALUE_1_DEFAULT equals VALUE_1 and VALUE_11_DEFAULT equals VALUE_11, but they are separate
     * constants, so changing one leaves the other unchanged.
     */
    public final int VALUE_1_DEFAULT = 1;
    /**
     * Read from a system property once, when the interface is initialised, so later property
     * changes have no effect. A non-integer value makes Integer.parseInt throw, which fails
     * initialisation for every class using these constants. Defaults to 300.
     */
    public static final int MAX_SHARPEN_RADIUS = Integer.parseInt(System.getProperty(
            "com.fenvonor.jiveX.viewer.maxSharpenRadius", String.valueOf(300)));
    public final float VALUE_2_0F = 2f;
    public final int VALUE_11_DEFAULT = 11;
    /**
     * Same parsing rules as MAX_SHARPEN_RADIUS, defaulting to 40.
     */
    public static final int MAX_CLAHE_CLIP_LIMIT = Integer.parseInt(System.getProperty(
            "com.fenvonor.jiveX.viewer.maxCLAHEClipLimit", String.valueOf(40)));
    
    /**
     * default frame rate
     */
    public static final int DEFAULT_FRAME_RATE = Integer.parseInt(System.getProperty("Imageviewer.defaultFrameRate",
            String.valueOf(12)));
    
    /**
     * Same parsing rules, defaulting to 60.
     */
    public static final int MAX_CINE_SPEED = Integer.parseInt(System.getProperty("Imageviewer.MaxCineSpeed",
            String.valueOf(60)));

    
    /**
     * Property to show the Lanczos interpolation
     */
    public static final boolean SHOW_LANCZOS = System.getProperty("jx.vb.showLanczos", "false")
    .equalsIgnoreCase("true");
    
    /**
     * Property to show/hide the same speed checkbox
     */
    public static final boolean SHOW_SAME_SPEED_CHECKBOX = System.getProperty("com.fenvonor.jiveX.viewer.showSameSpeedCheckbox", "true")
    .equalsIgnoreCase("true");
    
    /**
     * property for activating the entry to target measurement
     */
    public static final boolean ENTRY_TARGET_MEASUREMENT_ENABLED = System.getProperty("com.fenvonor.jiveX.viewer.entryTargetMeasurementEnabled", "false")
    .equalsIgnoreCase("true");
    
    /**
     * property for using an offset window
     */
    public static final boolean USE_OFFSET_WINDOW = System.getProperty("jx.vb.useOffsetWindow", "true").equals("true");
    
    /**
     * key for the high resolution to be displayed in the viewer
     */
    public static final String HIGH_RESOLUTION = "highResolution";
    
    /**
     * key for the low resolution to be displayed in the viewer
     */
    public static final String LOW_RESOLUTION = "lowResolution";
    
    public static final String TOP = "top";
    public static final String MIDDLE = "middle";
    public static final String BOTTOM = "bottom";
    
  /**
   * Enabled only when the property is "true" in any letter case, so a missing or different value
   * leaves it off.
   */
  public static final boolean USE_PRECALCULATED_PIXEL_RANGES = System.getProperty("com.fenvonor.jiveX.viewer.usePrecalculatedPixelRanges","false").equalsIgnoreCase(
        "true");
    /**
     * Same rule as above, and off by default.
     */
    public static final boolean TABLET_PC_ANNOTATIONS = System.getProperty("com.fenvonor.jiveX.viewer.tabletPCAnnotations","false").equalsIgnoreCase("true");
    
    /**
	 * property for allowing changes of client data
	 */
	public static final boolean ALLOW_CLIENT_DATA_CHANGE = System.getProperty("jx.client.allowClientDataChange", "true")
			.equalsIgnoreCase("true");

    /**
     * property for activating not to dispose display graphic area when a key image is saved 
     */
    public static final boolean KEEP_DISPLAY_AREA_ENABLED = System.getProperty(
            "jx.vb.keyimages.keepDisplayAreaEnabled","true").equals("true");
    
    /**
     * property to disable the 3d view cube functionality
     */
    public static final boolean DISABLE_3D_CUBE = System.getProperty("jx.vb.viewer3d.disable3dCube","false").equalsIgnoreCase("true");
    
    /**
     * the host name for CSI hosts
     */
    public static final String CSI_HOST_NAME = System.getProperty("jx.vb.viewer3d.csiHostName");
    
    /** 
     * Property that determines whether the inversion is toggled for linked series.
     */
    public static final boolean TOGGLE_INVERSION_FOR_LINKED =
      Boolean.getBoolean("jx.client.toggleInversionForLinked");
    
	/**
	 * property that determines if the 'SUV units' button should be shown or not
	 */
	public static final String SUV_UNITS_ENABLED = "jx.suvUnits.enabled";
	
    /**
	 * property for the special mode when only one single Jive will be opened
	 */
	public static final String SINGLE_INSTANCE_ENABLED = "jivexrv.single.instance.enabled";
	
	/**
	 * Boolean property for the save waveform to result table mode 
	 */
	public static final String WAVEFORM_SAVE_TO_RESULT_TABLE = "jx.gui.waveformSaveToResultTable";
	
	/**
	 * flag for using the old MultifunctionButtons with Popup 
	 */
	public static final Boolean USE_OLD_MULTI_FUNCTION_BUTTONS = Boolean.getBoolean("jx.vb.useOldMultiFunctionButtons");
	
	/**
	 * flag for rebuilding the toolbar on load
	 */
	public static final Boolean REBUILD_TOOLBAR_ON_LOAD = Boolean.getBoolean("jx.vb.rebuildToolbarOnLoad");
}
