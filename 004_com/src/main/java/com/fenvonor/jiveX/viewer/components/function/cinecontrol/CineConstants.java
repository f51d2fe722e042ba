/*
 * Holds the command strings and mode numbers shared by the cine control actions. Each command
 * string is the key under which an action is registered with the resource manager, and getAction
 * later takes the same string to find that action again. That string is what ties a registration
 * in CineControls to the lookups made by the direction and play-mode actions, so editing one value
 * moves both sides together.
 */
package com.fenvonor.jiveX.viewer.components.function.cinecontrol;

public class CineConstants {
    /**
     * Dotted property names for the multi-cine settings, kept as plain strings.
     */
    public static final String MULTICINE_DISABLED_PROPERTY = "jx.multicine.disabled";
    public static final String MIXED_SERIES_WARNING_DISABLED_PROPERTY = "jx.multicine.mixedSeriesWarningDisabled";

    /**
     * Play-mode numbers. The focused, linked and visible play actions pass the literals 0, 1 and 2
     * to setPlayMode, so renumbering these constants would not carry over to those calls.
     */
    public static final int MODE_FOCUSED = 0;
    public static final int MODE_LINKED  = 1;
    public static final int MODE_VISIBLE = 2;

    /**
     * Each command string in this class is registered with exactly one action in
     * CineControls.registerActions. The strings must stay distinct from one another, because
     * getAction finds actions by this string alone.
     */
    public static final String SHOW_CINE_POPUP_COMMAND = "CMD_SHOWCINEPOPUP";
    public static final String CINE_PLAY_STOP_COMMAND = "CMD_CINEPLAYSTOP";
    public static final String CINE_PLAY_COMMAND = "CMD_CINEPLAY";
    public static final String CINE_STOP_COMMAND = "CMD_CINESTOP";
    public static final String SAME_SPEED_COMMAND = "CMD_SAMESPEED";
    public static final String CINE_FORWARDS_COMMAND = "CMD_CINEFORWARDS";
    public static final String CINE_BACKWARDS_COMMAND = "CMD_CINEBACKWARDS";
    public static final String CINE_LOOP_COMMAND = "CMD_CINELOOP";
    public static final String CINE_SET_START_COMMAND = "CMD_CINESETSTART";
    public static final String CINE_SET_END_COMMAND = "CMD_CINESETEND";
    public static final String CINE_RESET_RANGE_COMMAND = "CMD_CINERESETRANGE";
    public static final String CINE_PLAY_FOCUSED_COMMAND = "CMD_CINEPLAYFOCUSED";
    public static final String CINE_PLAY_LINKED_COMMAND = "CMD_CINEPLAYLINKED";
    public static final String CINE_PLAY_VISIBLE_COMMAND = "CMD_CINEPLAYVISIBLE";

    public static final String IMAGE_NAV_FIRST_COMMAND = "CMD_IMAGENAVFIRST";
    public static final String IMAGE_NAV_PREV_COMMAND = "CMD_IMAGENAVPREV";
    public static final String IMAGE_NAV_NEXT_COMMAND = "CMD_IMAGENAVNEXT";
    public static final String IMAGE_NAV_LAST_COMMAND = "CMD_IMAGENAVLAST";

    public static final String FRAME_NAV_FIRST_COMMAND = "CMD_FRAMENAVFIRST";
    public static final String FRAME_NAV_PREV_COMMAND = "CMD_FRAMENAVPREV";
    public static final String FRAME_NAV_NEXT_COMMAND = "CMD_FRAMENAVNEXT";
    public static final String FRAME_NAV_LAST_COMMAND = "CMD_FRAMENAVLAST";

    public static final String CINE_SPEED_SLOWER_COMMAND = "CMD_CINESPEEDSLOWER";
    public static final String CINE_SPEED_FASTER_COMMAND = "CMD_CINESPEEDFASTER";
    public static final String CINE_RESET_DEFAULT_FRAME_RATE_COMMAND = "CMD_CINERESETDEFAULTFRAMERATE";

    public static final String MULTI_FRAME_AUTO_PLAY_COMMAND = "CMD_MULTIFRAMEAUTOPLAY";
    public static final String MULTI_FRAME_CYCLING_COMMAND = "CMD_MULTIFRAMECYCLING";
    public static final String MULTI_FRAME_SHOW_ECG_COMMAND = "CMD_MULTIFRAMESHOWECG";

    public static final String POSITION_KEY = "position";
    public static final String NAVIGATE_KEY = "navigate";
    public static final String IMAGE_KEY = "image";
    public static final String FRAME_KEY = "frame";
    public static final String STOPPED_KEY = "stopped";
    public static final String PLAYER_KEY = "player";
    public static final String OPTIONS_KEY = "options";
}
