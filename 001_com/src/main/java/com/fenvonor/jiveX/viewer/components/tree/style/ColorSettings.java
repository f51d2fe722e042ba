/*
 * Holds shared UI colors, each kept as a fixed default plus a current value passed through
 * Palette.applyBrightness. Current values are computed once as the class initializes and
 * recomputed by reload, and getters return whatever the last computation produced. The monochrome
 * flag only changes what neutral and alt are derived from.
 */
package com.fenvonor.jiveX.viewer.components.tree.style;

import java.awt.Color;

import com.fenvonor.tools.awt.Palette;

/**
 * Global color settings and definitions.
 */
public abstract class ColorSettings 
{
	/**
	 * This is a settings class. It is not meant to be instantiated.
	 */
	private ColorSettings() {throw new java.lang.UnsupportedOperationException("Settings class - do not instantiate");}
	
   /** 
    * Re-applies all colors.
    * @param monochrome True if white should be used for the neutral and alternate colors.
    */
    public static void reload(boolean monochrome)
    {
	    // Only the black, white, gray, light gray and background colors are rewrapped here. The
	    // translucent gray keeps the value wrapped at class initialization.
	    black = Palette.applyBrightness(BLACK_DEFAULT);
	    white = Palette.applyBrightness(WHITE_DEFAULT);
	    gray = Palette.applyBrightness(GRAY_DEFAULT);
	    lightGray = Palette.applyBrightness(LIGHT_GRAY_DEFAULT);
	    background = Palette.applyBrightness(BACKGROUND_DEFAULT);
	    
	    // In monochrome mode neutral and alt are derived from white's default, so they match
	    // white; yellow is derived the same way in both branches.
	    if (!monochrome) 
	    { 
		    neutral = Palette.applyBrightness(NEUTRAL_DEFAULT);
		    alt = Palette.applyBrightness(ALT_DEFAULT);
		    yellow = Palette.applyBrightness(YELLOW_DEFAULT);
	    } 
	    else 
	    {
		    neutral = Palette.applyBrightness(WHITE_DEFAULT);
		    alt = Palette.applyBrightness(WHITE_DEFAULT);
		    yellow = Palette.applyBrightness(YELLOW_DEFAULT);
	    } 
    }

    /**
     * Static fields initialize in textual order, so each default must stay above the field that
     * wraps it; otherwise applyBrightness would receive null.
     */
    private static final Color BLACK_DEFAULT = Color.BLACK;
    private static Color black = Palette.applyBrightness(BLACK_DEFAULT);
    /**
     * Color objects cannot change, so a caller that stored an earlier result keeps the old color
     * after reload; values must be read again, as TreeStyle.reset does.
     */
    public static Color getBlack() { return black; }

    private static final Color WHITE_DEFAULT = Color.WHITE;
    private static Color white = Palette.applyBrightness(WHITE_DEFAULT);
    public static Color getWhite() { return white; }

    private static final Color NEUTRAL_DEFAULT = Palette.BASE_COLOR;
    private static Color neutral = Palette.applyBrightness(NEUTRAL_DEFAULT);
    public static Color getNeutral() { return neutral; }

    private static final Color GRAY_DEFAULT = Color.GRAY;
    private static Color gray = Palette.applyBrightness(GRAY_DEFAULT);
    public static Color getGray() { return gray; }

    private static final Color LIGHT_GRAY_DEFAULT = Color.LIGHT_GRAY;
    private static Color lightGray = Palette.applyBrightness(LIGHT_GRAY_DEFAULT);
    public static Color getLightGray() { return lightGray;}

    private static final Color BACKGROUND_DEFAULT = Palette.BACKGROUND;
    private static Color background = Palette.applyBrightness(BACKGROUND_DEFAULT);
    public static Color getBackground() { return background; }

    /**
     * Alt starts from the same base color as neutral.
     */
    private static final Color ALT_DEFAULT = Palette.BASE_COLOR;
    private static Color alt = Palette.applyBrightness(ALT_DEFAULT);
    public static Color getAlt() { return alt; }

    private static final Color YELLOW_DEFAULT = Color.YELLOW;
    private static Color yellow = Palette.applyBrightness(YELLOW_DEFAULT);
    public static Color getYellow() { return yellow; }

	/**
	 * An alpha of 96 out of 255 makes this gray partly transparent.
	 */
	private static final Color TRANSLUCENT_GRAY_DEFAULT = new Color(192, 192, 192, 96);
    private static Color translucentGray = Palette.applyBrightness(TRANSLUCENT_GRAY_DEFAULT);
    public static Color getTranslucentGray() { return translucentGray; }
}
