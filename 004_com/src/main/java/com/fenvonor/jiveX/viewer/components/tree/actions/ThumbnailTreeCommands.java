/*
 * Defines the string identifiers for the thumbnail tree's menu commands as public constants,
 * grouped by tree visibility, expand and collapse, screenshot series, series operations, CAD and
 * SR switches, navigation jumps and tree settings. The class holds no state and no methods.
 */
package com.fenvonor.jiveX.viewer.components.tree.actions;

/**
 * Static definitions for the command constants of the thumbnail tree.
 * 
 */
public abstract class ThumbnailTreeCommands
{
	/**
	 * The private constructor, together with the abstract modifier, keeps the class from being
	 * instantiated, so it serves only as a holder for its constants.
	 */
	private ThumbnailTreeCommands() {}
	
	// tree and viewport visibility
	public static final String VIEW_THUMBNAIL_TREE                 = "CMD_VIEW_THUMBNAILTREE";
	/**
	 * Each value must differ from every other constant here, because two commands sharing one
	 * string could not be told apart.
	 */
	public static final String VIEW_THUMBNAIL_TREE_VISIBLE         = "CMD_VIEW_THUMBNAILTREE_VISIBLE";
	public static final String VIEW_THUMBNAIL_TREE_LEFT            = "CMD_VIEW_THUMBNAILTREE_LEFT";
	public static final String VIEW_THUMBNAIL_TREE_RIGHT           = "CMD_VIEW_THUMBNAILTREE_RIGHT";
	/**
	 * The left and right variants name the two sides the tree can be placed on, and the reduced
	 * variant is a separate command.
	 */
	public static final String VIEW_THUMBNAIL_TREE_REDUCED         = "CMD_VIEW_THUMBNAILTREE_REDUCED";
	
	// tree expand/collapse
	public static final String THUMBNAIL_TREE_COLLAPSE_ALL         = "CMD_THUMBNAILTREE_COLLAPSE_ALL";
	/**
	 * The expand and collapse commands come in pairs: the ALL forms cover the whole tree, and the
	 * NODE forms cover a single node.
	 */
	public static final String THUMBNAIL_TREE_EXPAND_ALL           = "CMD_THUMBNAILTREE_EXPAND_ALL";
	public static final String THUMBNAIL_TREE_COLLAPSE_NODE        = "CMD_THUMBNAILTREE_COLLAPSE_NODE";
	public static final String THUMBNAIL_TREE_EXPAND_NODE          = "CMD_THUMBNAILTREE_EXPAND_NODE";
	
	// screenshot series
	public static final String SHOW_SCREENSHOT_SERIES_EDITOR_DIALOG = "CMD_SHOW_SCREENSHOTSERIES_EDITOR_DIALOG";
	public static final String SAVE_SCREENSHOT_SERIES_ON_SERVER     = "CMD_SAVE_SCREENSHOTSERIES_ON_SERVER";
	
	
	// series operations
	public static final String VIEW_ALL_SERIES                     = "CMD_VIEWALLSERIES";
	/**
	 * The anatomic variant is a separate command from the plain view of all series.
	 */
	public static final String VIEW_ALL_SERIES_ANATOMIC            = "CMD_VIEWALLSERIESANATOMIC";
	public static final String VIEW_ALL_IMAGES		               = "CMD_VIEWALLIMAGES";
	
	public static final String CREATE_DICOM_PRE                    = "CMD_CREATEDICOMPRE";
	public static final String REMOVE_SERIES_FROM_VIEWER           = "CMD_REMOVESERIESFROMVIEWER";
	public static final String REMOVE_STUDY_FROM_VIEWER            = "CMD_REMOVESTUDYFROMVIEWER";
	/**
	 * The ascending and descending sort commands form a pair, as do the mark and unmark commands.
	 */
	public static final String SORT_ASCENDING                      = "CMD_SORTASCENDING";
	public static final String SORT_DESCENDING                     = "CMD_SORTDESCENDING";
	public static final String MARK_SERIES_AS_KEY_IMAGE            = "CMD_MARKSERIESASKEYIMG";
	public static final String UNMARK_SERIES_AS_KEY_IMAGE          = "CMD_UNMARSERIESASKEYIMG";
	
	// CAD/SR operations
	public static final String SHOW_CAD_MARKER                    = "CMD_SHOW_CAD_MARKER";
	public static final String TOGGLE_CAD_SUMMARY                 = "CMD_TOGGLE_CAD_SUMMARY";	
	/**
	 * Each CAD or SR feature has its own enable and disable commands rather than one toggle.
	 */
	public static final String ENABLE_MAMMO_CAD                   = "CMD_ENABLEMAMMOCAD";
	public static final String DISABLE_MAMMO_CAD                  = "CMD_DISABLEMAMMOCAD";
	public static final String ENABLE_BREAST_SR                   = "CMD_ENABLE_BREAST_SR";
	public static final String DISABLE_BREAST_SR                  = "CMD_DISABLE_BREAST_SR";
	
	// image navigation operations
	public static final String TNT_JUMP_TO_STUDY                   = "CMD_TNT_JUMP_TO_STUDY";
	/**
	 * The four positional jumps (first, previous, next and last) are listed together with the
	 * study jump.
	 */
	public static final String TNT_JUMP_TO_FIRST                   = "CMD_TNT_JUMP_TO_FIRST";
	public static final String TNT_JUMP_TO_PREV                    = "CMD_TNT_JUMP_TO_PREV";
	public static final String TNT_JUMP_TO_NEXT                    = "CMD_TNT_JUMP_TO_NEXT";
	public static final String TNT_JUMP_TO_LAST                    = "CMD_TNT_JUMP_TO_LAST";
	
	// tree settings
	public static final String THUMBNAIL_TREE_SETTINGS             = "CMD_THUMBNAILTREE_SETTINGS";
	
}
