/*
 * Holds the action command strings for the thumbnail tree, grouped into viewing, expand and
 * collapse, screenshot saving, series and study operations, CAD, time-point navigation and
 * settings. Each value is its field name prefixed with CMD_. The class has only constants and
 * cannot be instantiated.
 */
package com.fenvonor.jiveX.viewer.components.tree.control;

public abstract class ThumbnailTreeCommands {

    // general Commands
    public static final String VIEW_THUMBNAILTREE 		= "CMD_VIEW_THUMBNAILTREE";
    /**
     * Keep every value distinct, because a string comparison cannot tell apart two constants that
     * share a value.
     */
    public static final String VIEW_THUMBNAILTREE_VISIBLE = "CMD_VIEW_THUMBNAILTREE_VISIBLE";
    public static final String VIEW_THUMBNAILTREE_LEFT 	= "CMD_VIEW_THUMBNAILTREE_LEFT";
    public static final String VIEW_THUMBNAILTREE_RIGHT	= "CMD_VIEW_THUMBNAILTREE_RIGHT";

    public static final String VIEW_THUMBNAILTREE_REDUCED 		= "CMD_VIEW_THUMBNAILTREE_REDUCED";
    /**
     * These four share one naming form; the controller raises matching expansion events for all
     * nodes or one node.
     */
    public static final String THUMBNAILTREE_COLLAPSE_ALL		= "CMD_THUMBNAILTREE_COLLAPSE_ALL";
    public static final String THUMBNAILTREE_EXPAND_ALL			= "CMD_THUMBNAILTREE_EXPAND_ALL";
    public static final String THUMBNAILTREE_COLLAPSE_NODE		= "CMD_THUMBNAILTREE_COLLAPSE_NODE";
    public static final String THUMBNAILTREE_EXPAND_NODE		= "CMD_THUMBNAILTREE_EXPAND_NODE";

    // commands for 'Save Screenshot' functionality
    public static final String SHOW_SCREENSHOTSERIES_EDITOR_DIALOG = "CMD_SHOW_SCREENSHOTSERIES_EDITOR_DIALOG";
    public static final String SAVE_SCREENSHOTSERIES_ON_SERVER = "CMD_SAVE_SCREENSHOTSERIES_ON_SERVER";
    public static final String SAVE_IMAGEFUSION_ON_SERVER = "CMD_SAVE_IMAGEFUSION_ON_SERVER";

    public static final String VIEWALLSERIES = "CMD_VIEWALLSERIES";
    public static final String VIEWALLSERIESANATOMIC = "CMD_VIEWALLSERIESANATOMIC";
    public static final String VIEWALLIMAGES			= "CMD_VIEWALLIMAGES";
    public static final String CREATEDICOMPRE			= "CMD_CREATEDICOMPRE";
    public static final String REMOVESERIESFROMVIEWER	= "CMD_REMOVESERIESFROMVIEWER";
    public static final String REMOVESTUDYFROMVIEWER 	= "CMD_REMOVESTUDYFROMVIEWER";
    /**
     * The controller's sortSeries uses sort mode 1 for ascending and 2 for descending, and ignores
     * any other mode.
     */
    public static final String SORTASCENDING				= "CMD_SORTASCENDING";
    public static final String SORTDESCENDING 			= "CMD_SORTDESCENDING";
    /**
     * Mark and unmark correspond to markSeriesAsKeyImage in the controller, called with flag true
     * or false.
     */
    public static final String MARKSERIESASKEYIMG		= "CMD_MARKSERIESASKEYIMG";
    public static final String UNMARSERIESASKEYIMG		= "CMD_UNMARSERIESASKEYIMG";

    // commands for CAD
    public static final String SHOW_CAD_MARKER			= "CMD_SHOW_CAD_MARKER";
    public static final String ENABLE_CAD_SR			= "CMD_ENABLE_CAD_SR";

    /**
     * Forms a pair with ENABLE_CAD_SR; setCadSrEnabled in the controller sends one or the other
     * depending on its flag.
     */
    public static final String DISABLE_CAD_SR			= "CMD_DISABLE_CAD_SR";
    public static final String SAVE_CAD_SR				= "CMD_SAVE_CAD_SR";
    public static final String ENABLE_BREAST_SR			= "CMD_ENABLE_BREAST_SR";
    public static final String DISABLE_BREAST_SR		= "CMD_DISABLE_BREAST_SR";

    /**
     * The jump commands line up with the JumpEvent types for study, first, previous, next and
     * last.
     */
    public static final String TNT_REMOVE_TIME_POINT	= "CMD_TNT_REMOVE_TIME_POINT";
    public static final String TNT_JUMP_TO_STUDY		= "CMD_TNT_JUMP_TO_STUDY";
    public static final String TNT_JUMP_TO_FIRST		= "CMD_TNT_JUMP_TO_FIRST";
    public static final String TNT_JUMP_TO_PREV			= "CMD_TNT_JUMP_TO_PREV";
    public static final String TNT_JUMP_TO_NEXT			= "CMD_TNT_JUMP_TO_NEXT";
    public static final String TNT_JUMP_TO_LAST			= "CMD_TNT_JUMP_TO_LAST";

    // Thumbnail Tree Settings
    public static final String THUMBNAILTREE_SETTINGS	= "CMD_THUMBNAILTREE_SETTINGS";

    public static final String TNT_UPDATE_ON_TRAVERSE	= "CMD_TNT_UPDATE_ON_TRAVERSE";


    /**
     * A private constructor on an abstract class blocks both instantiation and subclassing outside
     * this class.
     */
    private ThumbnailTreeCommands() {}

}
