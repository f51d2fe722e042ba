/*
 * Named RGB colors shared as constants by any class that implements or refers to the interface.
 */
package com.fenvonor.rendering;

import java.awt.Color;

public interface ColorPalette {
	
	public static final Color LIGHT_GREEN = new Color( 190, 255, 140 );
	public static final Color DARK_SLATE = new Color( 90, 90, 140 );
	public final static Color RED_ORANGE = new Color( 241, 54, 7 );
	public final static Color NAVY = new Color( 20, 20, 70 );
	public final static Color BLACK = new Color( 0, 0, 0 );


}
