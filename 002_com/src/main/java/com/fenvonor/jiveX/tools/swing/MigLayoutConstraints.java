/*
 * Holds shared MigLayout constraint strings for Swing panels, which components use instead of
 * writing literals. Several constants are built by joining smaller ones, so editing a base
 * constant such as FUNCTION_PANEL_GAPS or TOOLBAR also changes every constant derived from it.
 */
package com.fenvonor.jiveX.tools.swing;

/**
 * Simplest way to define the MigLayout Strings in the SwingComponent Code
 */
public interface MigLayoutConstraints
{
	String			TOP						= "top";
	String			BOTTOM					= "bottom";
	String			LEFT					= "left";
	String			RIGHT					= "right";
	String			GROWX					= "growx";
	String HORIZONTAL_GLUE = "gapx 8, gapy 1";
	String VERTICAL_GLUE = "gapx 1, gapy 8";

	String HORIZONTAL_BUTTON_GAPS = "gap left 1, gap right 2, gap top 2, gap bottom 2";
	String VERTICAL_BUTTON_GAPS = "gap left 3, gap right 3, gap top 1, gap bottom 2";
	String BUTTON_NO_GAPS = "gap 0, pad 0";

	String FUNCTION_PANEL_GAPS = "gapx 8, gapy 3";

	/**
	 * No space follows the comma before the gaps, giving "center, insets 0, hidemode 1,gapx 8,
	 * gapy 3".
	 */
	String LAYOUT_FUNCTION_PANEL = "center, insets 0, hidemode 1," + FUNCTION_PANEL_GAPS;
	String THREE_BUTTON_LINE = LAYOUT_FUNCTION_PANEL + ", wrap 3";
	/**
	 * Written out in full, so edits to FUNCTION_PANEL_GAPS do not reach it.
	 */
	String FOUR_BUTTON_LINE = "center, insets 0, hidemode 1, wrap 4, gapx 5, gapy 4";
	String TWO_BUTTON_LINE = LAYOUT_FUNCTION_PANEL + ", wrap 2, fillx";
	String SINGLE_COMPONENT_LINE = LAYOUT_FUNCTION_PANEL + ", wrap 1, fillx,";
	String PANEL_GROUP_STRETCHED = "center, fillx, wrap 1, insets 0, hidemode 3";

	String TRAILING = "trailing";
	String LEADING = "leading";

	// Toolbar combi 
	String TOOLBAR = "ins 0, hidemode 3, gap 0";

	/**
	 * Expands to "leading, ins 0, hidemode 3, gap 0".
	 */
	String LEADING_TOOLBAR = LEADING + ", " + TOOLBAR;
	/**
	 * Begins with "top" rather than LEADING and wraps after one component, so it stacks its items
	 * vertically.
	 */
	String LEADING_TOOLBAR_VERTICAL = "top, " + TOOLBAR + ", wrap 1";

	String TRAILING_TOOLBAR = TRAILING + ", " + TOOLBAR;

	String LABEL_AND_TEXTFIELD = "fillx, gap 0, insets 0 0 n 0,  wrap";

	String PANEL_ONLY_SIDE_INSETS = "insets 0 n 0 n, fill";
	
}
