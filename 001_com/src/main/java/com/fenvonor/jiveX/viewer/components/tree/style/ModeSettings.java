package com.fenvonor.jiveX.viewer.components.tree.style;

/**
 * Global rendering mode configuration.
 */
public class ModeSettings
{
	/**
	 * This is a settings class. It is not meant to be instantiated.
	 */
	private ModeSettings() {throw new java.lang.UnsupportedOperationException("Settings class - do not instantiate");}

	/** 
	 * Rendering mode indication feature is disabled.
	 */
	public final static int MODE_OFF = 0;
	
	/** 
	 * Single rendering mode.
	 */
	public final static int MODE_SINGLE = 1;
	
	/** 
	 * Double rendering mode.
	 */
	public final static int MODE_DOUBLE = 2;
	
	/** 
	 * Triple rendering mode.
	 */
	public final static int MODE_TRIPLE = 3;
	
	/** 
	 * Default mode.
	 */
	public final static int DEFAULT_MODE = 13; 

	/**
	 * Both modes start at DEFAULT_MODE, which is not one of the MODE_ constants.
	 */
	private static int primaryMode = DEFAULT_MODE;
	
	private static int secondaryMode = DEFAULT_MODE;

    public static int getPrimaryMode() { return primaryMode; }
    /**
     * Any int is stored as given. Nothing checks it against the MODE_ constants.
     */
    public static void setPrimaryMode(int mode) { primaryMode = mode; }

    public static int getSecondaryMode() { return secondaryMode; }
    public static void setSecondaryMode(int mode) { secondaryMode = mode; }
}
