/*
 * Shared grey colors, each named by the single value used for its red, green and blue channels,
 * from GREY_150 (lightest) down to GREY_25 (darkest). Classes that implement the interface can use
 * the names without qualification.
 */
package com.fenvonor.tools.awt;

import java.awt.Color;

public interface PredefinedColors {

	// Gray colors

	final static Color GREY_150 = new Color(150, 150, 150);
	final static Color GREY_125 = new Color(125, 125, 125);
	final static Color GREY_120 = new Color(120, 120, 120);
	final static Color GREY_100 = new Color(100, 100, 100);
	final static Color GREY_90 = new Color(90, 90, 90);
	final static Color GREY_75 = new Color(75, 75, 75);
	final static Color GREY_60 = new Color(60, 60, 60);
	final static Color GREY_50 = new Color(50, 50, 50);
	final static Color GREY_30 = new Color(30, 30, 30);
	final static Color GREY_25 = new Color(25, 25, 25);
}
