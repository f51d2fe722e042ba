/*
 * Gathers the resource path and the action command strings used by the viewer: page navigation,
 * outline and thumbnail display, printing, fit to screen, and the zoom and snapshot tools.
 */
package com.fenvonor.jiveX.tools.pdf.viewer.impl;

/**
 * Constants for the Sun implementation of PDFViewer.
 * 
 * 
 */

public interface PDFViewerSunConstants {

	/**
	 * The same path that initGlobalLocaleSelctor passes as a literal when it looks up locales.
	 */
	public static final String RESOURCE_URI =  "resources/PDFViewer"; 

    public static final String CMD_PAGE_NEXT = "CMD_PAGE_NEXT";

	public static final String CMD_PAGE_PREV = "CMD_PAGE_PREV";

    public static final String CMD_PAGE_FIRST = "CMD_PAGE_FIRST";

	public static final String CMD_PAGE_LAST = "CMD_PAGE_LAST";
    
	public static final String CMD_SHOW_OUTLINE = "CMD_SHOW_OUTLINE";

	public static final String CMD_SHOW_THUMBS = "CMD_SHOW_THUMBS";

    public static final String CMD_PRINT = "CMD_PRINT";

	public static final String CMD_FIT_TO_SCREEN = "CMD_FIT_TO_SCREEN";

    public static final String CMD_ZOOM_TOOL = "CMD_ZOOM_TOOL";

	public static final String CMD_SNAPHSOT_TOOL = "CMD_SNAPSHOT_TOOL";

	
	
}
