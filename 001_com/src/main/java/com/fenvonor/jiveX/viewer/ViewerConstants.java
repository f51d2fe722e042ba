/*
 * Shared viewer constants, many of them read once from system properties when the interface is
 * first initialized, so changing those properties later has no effect.
 */
package com.fenvonor.jiveX.viewer;

public interface ViewerConstants
{
	public static final String VIEWER_PROPERTY_PREFIX = "jx.vb";
	/**
	 * A malformed property value makes parseDouble throw while the interface is initialized, which
	 * fails that initialization; the same holds for the parseInt settings below.
	 */
	public static final double DEFAULT_ORTHOGONALITY_THRESHOLD = Double.parseDouble( System.getProperty( "Imageviewer.DefaultOrthogonalityThreshold", "15.0" ) );
	
	/**
	 * These hold property names, not values: with the prefix they read
	 * jx.vb.numberOfDecodingThreads and jx.vb.queueLengthPerDecodingThread.
	 */
	public static final String DECODING_THREADS_PROPERTY = VIEWER_PROPERTY_PREFIX + ".numberOfDecodingThreads";
	public static final String DECODING_QUEUE_LENGTH_PROPERTY =VIEWER_PROPERTY_PREFIX + ".queueLengthPerDecodingThread";

	public static final String FILE_CHOOSER_CONFIG = "com/fenvonor/resources/jTools/multilanguage/jfilechooser/filechooser.cfg";    
	
	public static final int DISPLAY_MODE_11 = 11;
	public static final int DISPLAY_MODE_4 = 4;
	public static final int DISPLAY_MODE_5 = 5;
	public static final int DISPLAY_MODE_6 = 6;
	public static final int DISPLAY_MODE_7 = 7;
	
	public static final int NONE_FLAG = 0;
	public static final int ONE_FLAG = 1;
	public static final int TWO_FLAG = 2;
	public static final int THREE_FLAG = 3;
	
	public static final int COMMAND_CODE_106 = 106;
	public static final int COMMAND_CODE_107 = 107;
	public static final int COMMAND_CODE_108 = 108;
	public static final int COMMAND_CODE_109 = 109;
	public static final String INTERPOLATION_FILTER = "INTERPOLATION";
	public static final String SHARPENING_FILTER = "SHARPENING";
	public static final String CLAHE_FILTER = "CLAHE";
	public static final String NONE_FILTER = "FNONE";
	public static final String PIXEL_REPLICATION_FILTER = "PIXELREPLICATION";
	public static final String LANCZOS_FILTER = "LANCZOS";
	
	public static final float DEFAULT_ZOOM_LIMIT = 20.0f; 
	public static final double MIN_STEP_SIZE = 0.01;
	public static final double MIN_SCALE_STEP = 0.01;
	
	public static final float SMALL_STEP = 0.1f;
	
	
	
	
	
	public static final double HALF_VALUE = 0.5;
	
	public static final double DEFAULT_OPACITY = 0.8;	
	public static final int MIN_SPEED = 1;
	
	/** Upper limit for the sharpening radius. */
	public static final int MAX_SHARPEN_RADIUS = Integer.parseInt( System.getProperty( "com.fenvonor.jiveX.viewer.maxSharpenRadius", String.valueOf( 300 ) ) );
	public static final float DEFAULT_SCALE_FACTOR = 2.0f;
	public static final int DEFAULT_KERNEL_SIZE = 11;
	
	/**
	 * When the property is unset, the clip limit is 40, the frame rate 12 and the maximum cine
	 * speed 60, read the same way as the sharpen radius default of 300.
	 */
	public static final int MAX_CLAHE_CLIP_LIMIT = Integer.parseInt( System.getProperty( "com.fenvonor.jiveX.viewer.maxCLAHEClipLimit", String.valueOf( 40 ) ) );
	public static final int DEFAULT_FRAME_RATE = Integer.parseInt( System.getProperty( "Imageviewer.defaultFrameRate", String.valueOf( 12 ) ) );
	public static final int MAX_CINE_SPEED = Integer.parseInt( System.getProperty( "Imageviewer.MaxCineSpeed", String.valueOf( 60 ) ) );

	/** Setting for showing obsolete filter. Lanczos filter will be applied correctly, even if not switched on! */
	public static final boolean SHOW_LANCZOS = System.getProperty( "jx.vb.showLanczos", "false" ).equalsIgnoreCase( "true" );
	
	/** Message when property is set. */
	public static final String LANCZOS_OBSOLETE_MESSAGE = "Property \"jx.vb.showLanczos\" is obsolete, but the Lanczos filter will be applied correctly.";
	
	/** Setting for showing the same speed checkbox. */
	public static final boolean SHOW_SAME_SPEED_CHECKBOX = System.getProperty( "com.fenvonor.jiveX.viewer.showSameSpeedCheckbox", "true" ).equalsIgnoreCase( "true" );

	/** Use offset window setting */
	public static final boolean USE_OFFSET_WINDOW = System.getProperty("jx.vb.useOffsetWindow", "true").equals("true");
	public static final String HIGH_RESOLUTION = "highResolution";
	public static final String LOW_RESOLUTION = "lowResolution";	

	/**
	 * Compared case-insensitively, so TRUE or True turns this on; any other value, or no property
	 * at all, leaves it false.
	 */
	public static final boolean USE_PRECALCULATED_PIXEL_RANGES = System.getProperty( "com.fenvonor.jiveX.viewer.usePrecalculatedPixelRanges", "false" ).equalsIgnoreCase( "true" );

	/** Behaviour of annotations on a Tablet PC. */
	public static final boolean TABLET_PC_ANNOTATIONS = System.getProperty( "com.fenvonor.jiveX.viewer.tabletPCAnnotations", "false" ).equalsIgnoreCase( "true" );

	/**
	 * Defaults to true; only a set value that is not true in any letter case turns it off.
	 */
	public static final boolean ALLOW_CLIENT_DATA_CHANGE = System.getProperty( "jx.client.allowClientDataChange", "true" ).equalsIgnoreCase( "true" );
	
	/**
	 * Compared with equals rather than equalsIgnoreCase, so only the exact lower-case true keeps
	 * this on and TRUE turns it off, while an unset property keeps it on.
	 */
	public static final boolean KEYIMAGES_KEEP_DISPLAY_AREA = System.getProperty( "jx.vb.keyimages.keepDisplayAreaEnabled", "true" ).equals( "true" );
			
	public static final boolean DISABLE_3D_CUBE = System.getProperty( "jx.vb.viewer3d.disable3dCube", "false" ).equalsIgnoreCase( "true" );		

	/**
	 * No default is given, so this is null when the property is not set.
	 */
	public static final String CSI_HOST_NAME = System.getProperty( "jx.vb.viewer3d.csiHostName" );
	
	/** Controls application behavior to notice a pressed Inversion for link. */
	public static final String TOGGLE_INVERSION_FOR_LINKED = "jx.client.toggleInversionForLinked";	
	
	/** Client property to determine whether the App should run in single instance mode. */
	public static final String SINGLE_INSTANCE_ENABLED = "jivexrv.single.instance.enabled";
	/**
	 * Like the two keys above it, this holds a property name rather than the property's value.
	 */
	public static final String WAVEFORM_SAVE_TO_RESULT_TABLE = "jx.gui.waveformSaveToResultTable";
	
	/**
	 * Boolean.getBoolean is true only when the system property exists and equals true ignoring
	 * case; interface fields are implicitly static and final even without those modifiers.
	 */
	public static Boolean USE_OLD_MULTI_FUNCTION_BUTTONS = Boolean.getBoolean( "jx.vb.useOldMultiFunctionButtons" );
	
	/** command line parameter to rebuild the toolbar on every load. */
	public static Boolean REBUILD_TOOLBAR_ON_LOAD = Boolean.getBoolean( "jx.vb.rebuildToolbarOnLoad" );

}
