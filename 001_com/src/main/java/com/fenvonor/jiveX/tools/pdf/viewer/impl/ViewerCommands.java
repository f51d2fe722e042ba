/*
 * Holds the resource base used for viewer locale lookup and the command identifier strings for
 * page navigation, outline and thumbnail panes, printing, fit to screen, and the zoom and snapshot
 * tools.
 */
package com.fenvonor.jiveX.tools.pdf.viewer.impl;

public interface ViewerCommands
{
	/**
	 * PDFViewerSun passes the same path as a separate literal, so changing this value does not
	 * change that lookup.
	 */
	public static final String RESOURCE_BUNDLE_PATH = "resources/PDFViewer";
	
	public static final String PAGE_NEXT_CMD = "CMD_PAGE_NEXT";
	public static final String PAGE_PREV_CMD = "CMD_PAGE_PREV";
	public static final String PAGE_FIRST_CMD = "CMD_PAGE_FIRST";
	public static final String PAGE_LAST_CMD = "CMD_PAGE_LAST";
	public static final String SHOW_OUTLINE_CMD = "CMD_SHOW_OUTLINE";
	public static final String SHOW_THUMBS_CMD = "CMD_SHOW_THUMBS";
	public static final String PRINT_CMD = "CMD_PRINT";
	public static final String FIT_TO_SCREEN_CMD = "CMD_FIT_TO_SCREEN";
	public static final String ZOOM_TOOL_CMD = "CMD_ZOOM_TOOL";
	public static final String SNAPSHOT_TOOL_CMD = "CMD_SNAPSHOT_TOOL";
	
}
