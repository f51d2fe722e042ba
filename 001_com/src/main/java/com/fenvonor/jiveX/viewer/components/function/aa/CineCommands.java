/*
 * Holds the shared constants for the cine feature: the command strings under which
 * CineCommandBinder registers and looks up its actions, the integer play modes it passes to the
 * context, two dotted multicine names and a set of short string keys. The command strings are the
 * lookup keys in the action registry, so the same constant has to be used both when an action is
 * registered and when it is fetched.
 */
package com.fenvonor.jiveX.viewer.components.function.aa;

public class CineCommands 
{
    /**
     * Dotted names in a different form from the CMD_ command strings below; they are not
     * registered as actions in the binder.
     */
    public static final String MULTICINE_DISABLED = 
        "jx.multicine.disabled";

    public static final String MIXED_SERIES_WARNING_DISABLED = 
        "jx.multicine.mixedSeriesWarningDisabled";
    
    /**
     * Play modes passed to setPlayMode by the focused, linked and visible play actions. Only
     * focused mode keeps the cycling action enabled.
     */
    public static final int PLAY_MODE_FOCUSED = 0;
    public static final int PLAY_MODE_LINKED = 1;
    public static final int PLAY_MODE_VISIBLE = 2;
    
    /**
     * Each CMD_ value must be unique, because the registry finds actions by this string alone.
     */
    public static final String SHOW_CINE_POPUP            = "CMD_SHOWCINEPOPUP";
    public static final String CINE_PLAY_STOP             = "CMD_CINEPLAYSTOP";
    public static final String CINE_PLAY                  = "CMD_CINEPLAY";
    public static final String CINE_STOP                  = "CMD_CINESTOP";
    
    public static final String SAME_SPEED                 = "CMD_SAMESPEED";
    public static final String CINE_FORWARDS              = "CMD_CINEFORWARDS";
    public static final String CINE_BACKWARDS             = "CMD_CINEBACKWARDS";
    public static final String CINE_LOOP                  = "CMD_CINELOOP";
    public static final String CINE_SET_START             = "CMD_CINESETSTART";
    public static final String CINE_SET_END               = "CMD_CINESETEND";
    public static final String CINE_RESET_RANGE           = "CMD_CINERESETRANGE";
    
    public static final String CINE_PLAY_FOCUSED          = "CMD_CINEPLAYFOCUSED";
    public static final String CINE_PLAY_LINKED           = "CMD_CINEPLAYLINKED";
    public static final String CINE_PLAY_VISIBLE          = "CMD_CINEPLAYVISIBLE";

    // Navigation
    public static final String IMAGE_NAV_FIRST            = "CMD_IMAGENAVFIRST";
    public static final String IMAGE_NAV_PREV             = "CMD_IMAGENAVPREV";
    public static final String IMAGE_NAV_NEXT             = "CMD_IMAGENAVNEXT";
    public static final String IMAGE_NAV_LAST             = "CMD_IMAGENAVLAST";
    public static final String FRAME_NAV_FIRST            = "CMD_FRAMENAVFIRST";
    public static final String FRAME_NAV_PREV             = "CMD_FRAMENAVPREV";
    public static final String FRAME_NAV_NEXT             = "CMD_FRAMENAVNEXT";
    public static final String FRAME_NAV_LAST             = "CMD_FRAMENAVLAST";
    
    // Speed
    public static final String CINE_SPEED_SLOWER          = "CMD_CINESPEEDSLOWER";
    public static final String CINE_SPEED_FASTER          = "CMD_CINESPEEDFASTER";
    public static final String CINE_RESET_DEFAULT_FRAME_RATE = "CMD_CINERESETDEFAULTFRAMERATE";

    public static final String MULTI_FRAME_AUTOPLAY = "CMD_MULTIFRAMEAUTOPLAY";
    public static final String MULTI_FRAME_CYCLING = "CMD_MULTIFRAMECYCLING";
    public static final String MULTI_FRAME_SHOW_ECG = "CMD_MULTIFRAMESHOWECG";
    
    /**
     * Plain string keys, kept apart from the command strings.
     */
    public static final String POSITION_KEY = "position";
    public static final String NAVIGATE_KEY = "navigate";
    public static final String IMAGE_KEY    = "image";
    public static final String FRAME_KEY    = "frame";
    public static final String STOPPED_KEY  = "stopped";
    public static final String PLAYER_KEY   = "player";
    public static final String OPTIONS_KEY  = "options";

}
