/*
 * Holds shared viewer constants: action command strings, mostly prefixed CMD_, along with lookup
 * keys, tab and tooltip identifiers, color names, and small int codes and indexes. As interface
 * fields, every one is implicitly public, static and final. Each is a compile-time constant, so
 * classes that use it copy the value in when they are compiled, and changing a value means
 * recompiling those classes. The interface declares no methods, so a class reaches these names by
 * implementing it or by qualifying them with ViewerCommands.
 */
package com.fenvonor.jiveX.viewer.components.function;

public interface ViewerCommands {


    /**
     * CODE_1 to CODE_8 run consecutively from 1 to 8. As plain ints they overlap INDEX_1 to
     * INDEX_3 below, so an int received from either set cannot show by its value alone which set
     * it came from.
     */
    int CODE_1 = 1;
    int CODE_2 = 2;
    int CODE_3 = 3;
    int CODE_4 = 4;
    int CODE_5 = 5;
    int CODE_6 = 6;
    int CODE_7 = 7;
    int CODE_8 = 8;

    /**
     * Commands are plain strings, so a comparison sees only the exact spelling of each value,
     * never the constant's name. A value must also differ from every other command handled by the
     * same listener.
     */
    String AUTO_WINDOW_CMD = "CMD_AUTO_WINDOW";

    /**
     * The value of RESET_CMD is a prefix of RESETWINDOW_CMD's value and of the CMD_RESET_ values
     * further down, so only an equals check, not a startsWith check, tells them apart.
     */
    String RESET_CMD = "CMD_RESET";
    String VBRESET_CMD = "CMD_VBRESET";
    String RESETWINDOW_CMD = "CMD_RESETWINDOW";
    String NEXT_SERIES_CMD = "CMD_NEXT_SERIES";
    String PREVIOUS_SERIES_CMD = "CMD_PREVIOUS_SERIES";
    String SHOW_COMPARE_KEY_IMGS_CMD = "CMD_SHOWCOMPAREKEYIMGS";
    String SECTOR_SAMPLING_CMD = "CMD_SECTORSAMPLING";
    String ZOOM_RELATIVE_IN_CMD = "CMD_ZOOMRELATIVEIN";
    String ZOOM_RELATIVE_OUT_CMD = "CMD_ZOOMRELATIVEOUT";
    String COPY_VIEW_TO_CLIPBOARD_CMD = "CMD_COPYVIEWTOCLIPBOARD";
    String NEXT_HP_CMD = "CMD_NEXTHP";
    String PREVIOUS_HP_CMD = "CMD_PREVIOUSHP";
    String CREATE_CAPTURE_CMD = "CMD_CREATECAPTURE";
    String SCREENSHOT_CMD = "CMD_SCREENSHOT";
    String TOMOSYNTHESIS_SLAB_CMD = "CMD_TOMOSYNTHESIS_SLAB";
    /**
     * Unlike the commands around them, these two keys have no CMD_ prefix.
     */
    String DEBUG_KEY = "DEBUG";
    String GUI_TEST_DEBUG_DLG_KEY = "GUITESTDEBUGDLG";

    /**
     * Every value in this group except SERIES_GENERATOR_CMD's starts with VRT_CMD's own value, so
     * a prefix test on "CMD_VRT" would match all of them.
     */
    String VRT_CMD = "CMD_VRT";
    String SERIES_GENERATOR_CMD = "CMD_SERIES_GENERATOR";
    String VRT_ABORT_FUNCTION_CMD = "CMD_VRT_ABORTFUNCTION";
    String VRT_SHOW_CLIPPING_BOX_CMD = "CMD_VRT_SHOWCLIPPINGBOX";
    String VRT_ENABLE_FREEHAND_CLIPPING_CMD = "CMD_VRT_ENABLEFREEHANDCLIPPING";
    String VRT_FREEHAND_CLIP_CMD = "CMD_VRT_FREEHANDCLIP";
    String VRT_UNDO_FREEHAND_CLIP_OR_RESET_CMD = "CMD_VRT_UNDOFREEHANDCLIPORRESETCLIPPINGBOX";
    String VRT_REDO_FREEHAND_CLIP_CMD = "CMD_VRT_REDOFREEHANDCLIP";
    String VRT_DOWNSAMPLING_ALLOWED_CMD = "CMD_VRT_DOWNSAMPLINGALLOWED";

    /**
     * These two values differ only in PREV and NEXT.
     */
    String IMAGE_NAV_PREV2_CMD = "CMD_IMAGENAVPREV2";
    String IMAGE_NAV_NEXT2_CMD = "CMD_IMAGENAVNEXT2";
    String CREATE_WAVEFORM_DURATION_CMD = "CMD_CREATE_WAVEFORM_DURATION";

    /**
     * These filter and interpolation commands follow the same CMD_ pattern; underscores appear
     * only where the value spells them, as in CMD_SHARPEN_RADIUS against CMD_JAVA2D_NN.
     */
    String INTERPOLATION_CMD = "CMD_INTERPOLATION";
    String UNFILTERED_CMD = "CMD_UNFILTERED";
    String SHARPEN_RADIUS_CMD = "CMD_SHARPEN_RADIUS";
    String SHARPEN_AMOUNT_CMD = "CMD_SHARPEN_AMOUNT";
    String CLAHE_CLIP_LIMIT_CMD = "CMD_CLAHE_CLIPLIMIT";
    String JAVA2D_BILINEAR_CMD = "CMD_JAVA2D_BILINEAR";
    String JAVA2D_NN_CMD = "CMD_JAVA2D_NN";
    String LANCZOS_CMD = "CMD_LANCZOS";

    /**
     * Most values here join their words with no separator after CMD_, while RT_CONFIG_DLG_CMD and
     * the KEY_IMAGES and KEYOBJECT commands keep underscores, so match each string exactly as
     * written.
     */
    String DUMP_RT_STRUCTURE_SET_CMD = "CMD_DUMPRTSTRUCTURESET";
    String DUMP_RT_DOSE_CMD = "CMD_DUMPRTDOSE";
    String DUMP_RT_PLAN_CMD = "CMD_DUMPRTPLAN";
    String DUMP_PSTATE_CMD = "CMD_DUMPPSTATE";
    String DUMP_KEY_IMAGE_CMD = "CMD_DUMPKEYIMAGE";
    String DISPLAY_SELECTED_KEY_IMAGES_CMD = "CMD_DISPLAY_SELECTED_KEY_IMAGES";
    String REMOVE_KEYOBJECT_CMD = "CMD_REMOVE_KEYOBJECT";
    String RENDER_KEYOBJECT_CMD = "CMD_RENDER_KEYOBJECT";
    String TOGGLE_RT_STRUCTURE_SET_CMD = "CMD_TOGGLERTSTRUCTURESET";
    String TOGGLE_RT_PLAN_CMD = "CMD_TOGGLERTPLAN";
    String TOGGLE_RT_DOSE_CMD = "CMD_TOGGLERTDOSE";
    String EXPORT_RT_CMD = "CMD_EXPORTRT";
    String DUMP_RT_CMD = "CMD_DUMPRT";
    String TOGGLE_RT_AND_ANNOTATIONS_CMD = "CMD_TOGGLERT_AND_ANNOTATIONS";
    String ADD_PERCENT_COLOR_CMD = "CMD_ADDPERCENTCOLOR";
    String COLOR_CHOOSER_CMD = "CMD_COLORCHOOSER";
    String RT_CONFIG_DLG_CMD = "CMD_RT_CONFIG_DLG";

    String MERGE_ANNOTS_CMD = "CMD_MERGEANNOTS";

    /**
     * The spaces before the values in this block only align them and do not change any value. The
     * value of TOGGLE_LINK_STATES_CMD is a prefix of TOGGLE_LINK_STATES_4_ACTIVE_VS_CMD's value.
     */
    String TOGGLE_PSTATE_CMD =      "CMD_TOGGLEPSTATE";
    String ALL_PSTATES_ON_CMD =     "CMD_ALLPSTATESON";
    String ALL_PSTATES_OFF_CMD =    "CMD_ALLPSTATESOFF";
    String TOGGLE_ALL_PSTATES_CMD = "CMD_TOGGLEALLPSTATES";
    String MOVE_PS_UP_CMD =         "CMD_MOVEPSUP";
    String MOVE_PS_DOWN_CMD =       "CMD_MOVEPSDOWN";
    String NEW_PS_CMD =             "CMD_NEWPS";
    String REMOVE_PS_CMD =          "CMD_REMOVEPS";
    String CLEAR_SEL_CMD =          "CMD_CLEARSEL";
    String CLEAR_ALL_CMD =          "CMD_CLEARALL";
    String CLEAR_IVP_CMD =          "CMD_CLEARIVP";
    String MARK_AS_KEY_IMG_CMD =    "CMD_MARKASKEYIMG";
    String MARK_ALL_AS_KEY_IMG_CMD ="CMD_MARKALLASKEYIMG";
    String TOGGLE_LINK_STATES_CMD = "CMD_TOGGLELINKSTATES";
    String TOGGLE_LINK_STATES_4_ACTIVE_VS_CMD = "CMD_TOGGLELINKSTATES4ACTIVEVS";
    String SET_CAD_MARKER_RESOLUTION_CMD = "CMD_SET_CAD_MARKER_RESOLUTION";
    /**
     * The six SAVEDVIEW commands share the prefix CMD_SAVEDVIEW_ and differ only in their last
     * word.
     */
    String SAVEDVIEW_FIRST_CMD =    "CMD_SAVEDVIEW_FIRST";
    String SAVEDVIEW_PREV_CMD =     "CMD_SAVEDVIEW_PREV";
    String SAVEDVIEW_NEXT_CMD =     "CMD_SAVEDVIEW_NEXT";
    String SAVEDVIEW_ADD_CMD =      "CMD_SAVEDVIEW_ADD";
    String SAVEDVIEW_REMOVE_CMD =   "CMD_SAVEDVIEW_REMOVE";
    String SAVEDVIEW_DISPL_CMD =    "CMD_SAVEDVIEW_DISPL";



    /**
     * INDEX_0 to INDEX_3 are consecutive from 0, so they line up with zero-based positions 0 to 3.
     */
    int INDEX_0 = 0;
    int INDEX_1 = 1;
    int INDEX_2 = 2;
    int INDEX_3 = 3;

    /**
     * These keys use mixed case, unlike the upper-case commands, and String.equals is
     * case-sensitive: "cineModel" and "cinemodel" would be different keys.
     */
    String CINE_MODEL_KEY = "cineModel";
    String LIGHTS_KEY = "Lights";
    String RESTART_KEY = "Restart";

    String CINE_CTRL_SHOWN_KEY = "CineCtrlShown";
    String MARK_ZOOM_GREATER_THAN_ONE_KEY = "markZoomValuesGreaterThanOne";

    String IS_MAMMO_CLIENT_KEY = "isMammoClient";

    /**
     * The value of ALL_MPR_CMD is a prefix of ALL_MPR_VRT_CMD's value, and many MPR values share
     * the prefix CMD_MPR_, so these too need exact matching.
     */
    String MPR_CORONAL_CMD = "CMD_MPR_CORONAL";
    String MPR_SAGITTAL_CMD = "CMD_MPR_SAGITTAL";
    String MPR_TRANSVERSAL_CMD = "CMD_MPR_TRANSVERSAL";
    String ALL_MPR_CMD = "CMD_ALL_MPR";
    String ALL_MPR_VRT_CMD = "CMD_ALL_MPR_VRT";
    String MPR_AVG_CMD = "CMD_MPR_AVG";
    String MPR_MIP_CMD = "CMD_MPR_MIP";
    String MPR_MIN_CMD = "CMD_MPR_MIN";
    String CREATE_CMPR_CMD = "CMD_CREATE_CMPR";
    String START_CURVE_EDITOR_CMD = "CMD_START_CURVE_EDITOR";
    String CURVED_MPR_STRETCHED_CMD = "CMD_CURVED_MPR_STRETCHED";
    String CURVED_MPR_STRAIGHTENED_CMD = "CMD_CURVED_MPR_STRAIGHTENED";
    String APPLY_TO_ALL_MPRS_CMD = "CMD_APPLYTOALLMPRS";
    String CSI_VR_CMD = "CMD_CSI_VR";

    /**
     * The three rotation resets differ only in their final plane word.
     */
    String MPR_RESET_ROTATION_CORONAL_CMD = "CMD_MPR_RESET_ROTATION_CORONAL";
    String MPR_RESET_ROTATION_SAGITTAL_CMD = "CMD_MPR_RESET_ROTATION_SAGITTAL";
    String MPR_RESET_ROTATION_TRANSVERSAL_CMD = "CMD_MPR_RESET_ROTATION_TRANSVERSAL";

    /**
     * The three resolution commands differ only in their final HIGH, MEDIUM or LOW word.
     */
    String MPR_RESOLUTION_HIGH_CMD = "CMD_MPR_RESOLUTION_HIGH";
    String MPR_RESOLUTION_MEDIUM_CMD = "CMD_MPR_RESOLUTION_MEDIUM";
    String MPR_RESOLUTION_LOW_CMD = "CMD_MPR_RESOLUTION_LOW";

    String OPEN_PANEL_CONFIG_DIALOG_CMD = "CMD_OPEN_PANEL_CONFIG_DIALOG";

    /**
     * These two values differ only in EAST and WEST.
     */
    String FIXATE_SIDEBAR_EAST_CMD = "CMD_FIXATE_SIDEBAR_EAST";
    String FIXATE_SIDEBAR_WEST_CMD = "CMD_FIXATE_SIDEBAR_WEST";

    /**
     * Each collapse value is the constant's name without the trailing _CMD and with CMD_ in front.
     * For example, COLLAPSE_TOOLS_PANEL_CMD gives "CMD_COLLAPSE_TOOLS_PANEL".
     */
    String COLLAPSE_RECON_PANEL_CMD = "CMD_COLLAPSE_RECON_PANEL";
    String COLLAPSE_VRTPRESET_PANEL_CMD = "CMD_COLLAPSE_VRTPRESET_PANEL";
    String COLLAPSE_DISPLAYPROPERTY_PANEL_CMD = "CMD_COLLAPSE_DISPLAYPROPERTY_PANEL";
    String COLLAPSE_TOOLS_PANEL_CMD = "CMD_COLLAPSE_TOOLS_PANEL";
    String COLLAPSE_ORIENTATION_PANEL_CMD = "CMD_COLLAPSE_ORIENTATION_PANEL";
    String COLLAPSE_DEBUG_PANEL_CMD = "CMD_COLLAPSE_DEBUG_PANEL";
    String COLLAPSE_REG_MAIN_PANEL_CMD = "CMD_COLLAPSE_REG_MAIN_PANEL";
    String COLLAPSE_REG_EDIT_PANEL_CMD = "CMD_COLLAPSE_REG_EDIT_PANEL";
    String COLLAPSE_KEY_OBJECT_DETAILS_PANEL_CMD = "CMD_COLLAPSE_KEY_OBJECT_DETAILS_PANEL";
    String COLLAPSE_KEY_OBJECT_PANEL_CMD = "CMD_COLLAPSE_KEY_OBJECT_PANEL";
    String COLLAPSE_ADMINISTRATION_PANEL_CMD = "CMD_COLLAPSE_ADMINISTRATION_PANEL";
    String COLLAPSE_PS_INFO_PANEL_CMD = "CMD_COLLAPSE_PS_INFO_PANEL";
    String COLLAPSE_RTSTRUCTURE_PANEL_CMD = "CMD_COLLAPSE_RTSTRUCTURE_PANEL";
    String COLLAPSE_RTDOSE_PANEL_CMD = "CMD_COLLAPSE_RTDOSE_PANEL";
    String COLLAPSE_RTCONFIG_PANEL_CMD = "CMD_COLLAPSE_RTCONFIG_PANEL";
    /**
     * The color constants are only identifier strings. No color value is attached to them in this
     * interface, and their spelling can differ from the constant names.
     */
    String COLOR_WHITE = "COLOR_WHITE";
    String COLOR_LIGHT_GRAY = "COLOR_LIGHGRAY";
    String COLOR_DARK_GRAY = "COLOR_DARKGRAY";
    String COLOR_BLACK = "COLOR_BLACK";
    String COLOR_RED = "COLOR_RED";
    String COLOR_GREEN = "COLOR_GREEN";
    String COLOR_BLUE = "COLOR_BLUE";
    String COLOR_YELLOW = "COLOR_YELLOW";

    /**
     * Each tooltip value starts with "TT" followed by mixed-case text, as in "TTcine" or "TTRT".
     */
    String TAB_TT_PSSEL = "TTpsseltab";
    String TAB_TT_3D = "TT3dtab";
    String TAB_TT_RT = "TTRT";
    String TAB_TT_KEY_IMAGES = "TTkeyimages";
    String TAB_TT_PS = "TTpstab";
    String TAB_TT_CINE = "TTcine";
    String TAB_TT_COMMON = "TTcommon";
    String TAB_TT_WAVEFORM = "TTwaveform";
    String TAB_TT_REGISTRATION = "TTregistration";
    String TAB_TT_VESSEL = "TTvessel";

    /**
     * Each tab key is lower case and ends in "tab", as in "cinetab" or "imageregistrationtab".
     */
    String ICON_3D_TAB_KEY = "icon3dtab";
    String PSSEL_TAB_KEY = "psseltab";
    String KEYIMAGE_TAB_KEY = "keyimagetab";
    String RT_TAB_KEY = "rttab";
    String PS_TAB_KEY = "pstab";
    String CINE_TAB_KEY = "cinetab";
    String FUNC_TAB_KEY = "functab";
    String WAVEFORM_TAB_KEY = "waveformtab";
    String IMAGE_REGISTRATION_TAB_KEY = "imageregistrationtab";
    String VESSEL_TAB_KEY = "vesseltab";

    /**
     * Each reset comes as a pair, X_CMD and X_DO_CMD, whose values differ only by a trailing _DO.
     * For example, "CMD_RESET_PAN" is a prefix of "CMD_RESET_PAN_DO", so only an exact comparison
     * keeps the two apart.
     */
    String RESET_WINDOWLEVEL_CMD        = "CMD_RESET_WINDOWLEVEL";
    String RESET_WINDOWLEVEL_DO_CMD     = "CMD_RESET_WINDOWLEVEL_DO";
    String RESET_PAN_CMD                = "CMD_RESET_PAN";
    String RESET_PAN_DO_CMD             = "CMD_RESET_PAN_DO";
    String RESET_ZOOM_CMD               = "CMD_RESET_ZOOM";
    String RESET_ZOOM_DO_CMD            = "CMD_RESET_ZOOM_DO";
    String RESET_ANNOTATIONS_CMD        = "CMD_RESET_ANNTOTATIONS";
    String RESET_ANNOTATIONS_DO_CMD     = "CMD_RESET_ANNTOTATIONS_DO";
    String RESET_IMAGEFILTER_CMD        = "CMD_RESET_IMAGEFILTER";
    String RESET_IMAGEFILTER_DO_CMD     = "CMD_RESET_IMAGEFILTER_DO";
    String RESET_SHUTTER_CMD            = "CMD_RESET_SHUTTER";
    String RESET_SHUTTER_DO_CMD         = "CMD_RESET_SHUTTER_DO";
    String RESET_PSEUDOCOLOR_CMD        = "CMD_RESET_PSEUDOCOLOR";
    String RESET_PSEUDOCOLOR_DO_CMD     = "CMD_RESET_PSEUDOCOLOR_DO";
    String RESET_INVERSION_CMD          = "CMD_RESET_INVERSION";
    String RESET_INVERSION_DO_CMD       = "CMD_RESET_INVERSION_DO";
    String RESET_MIRRORING_CMD          = "CMD_RESET_MIRRORING";
    String RESET_MIRRORING_DO_CMD       = "CMD_RESET_MIRRORING_DO";
    String RESET_ROTATION_CMD           = "CMD_RESET_ROTATION";
    String RESET_ROTATION_DO_CMD        = "CMD_RESET_ROTATION_DO";
    /**
     * The MPRVR pairs follow the same X and X_DO pattern as the resets above.
     */
    String RESET_MPRVR_ORIENTATION_CMD     = "CMD_RESET_MPRVR_ORIENTATION";
    String RESET_MPRVR_ORIENTATION_DO_CMD  = "CMD_RESET_MPRVR_ORIENTATION_DO";
    String RESET_MPRVR_ZOOM_CMD            = "CMD_RESET_MPRVR_ZOOM";
    String RESET_MPRVR_ZOOM_DO_CMD         = "CMD_RESET_MPRVR_ZOOM_DO";
    String RESET_MPRVR_ROTATIONCENTER_CMD    = "CMD_RESET_MPRVR_ROTATIONCENTER";
    String RESET_MPRVR_ROTATIONCENTER_DO_CMD = "CMD_RESET_MPRVR_ROTATIONCENTER_DO";
    String RESET_MPR_SLAB_CMD           = "CMD_RESET_MPR_SLAB";
    String RESET_MPR_SLAB_DO_CMD        = "CMD_RESET_MPR_SLAB_DO";
    String RESET_VR_PRESET_CMD          = "CMD_RESET_VR_PRESET";
    String RESET_VR_PRESET_DO_CMD       = "CMD_RESET_VR_PRESET_DO";
    String RESET_VR_WINDOWLEVEL_CMD     = "CMD_RESET_VR_WINDOWLEVEL";
    String RESET_VR_WINDOWLEVEL_DO_CMD  = "CMD_RESET_VR_WINDOWLEVEL_DO";

    /**
     * The three reset group keys are lower case with the prefix reset_, unlike the upper-case
     * reset commands.
     */
    String RESET_GENERAL_KEY = "reset_general";
    String RESET_MPRVR_KEY = "reset_mprvr";
    String RESET_ECG_KEY = "reset_ecg";

    /**
     * This value has no underscore after CMD_, unlike CREATE_CAPTURE_CMD's "CMD_CREATECAPTURE"
     * only in the word SEND.
     */
    String SEND_CAPTURE_CMD = "CMD_SENDCAPTURE";

    /**
     * The preset commands 1 to 3 differ only in their final digit, and all four preset values
     * share the prefix CMD_MPR_SLAB_PRESET.
     */
    String MPR_SLAB_PRESET_MODIFIED_CMD     = "CMD_MPR_SLAB_PRESET_MODIFIED";
    String MPR_SLAB_PRESET1_CMD     = "CMD_MPR_SLAB_PRESET1";
    String MPR_SLAB_PRESET2_CMD     = "CMD_MPR_SLAB_PRESET2";
    String MPR_SLAB_PRESET3_CMD     = "CMD_MPR_SLAB_PRESET3";
    String MPR_CONFIG_DIALOG_CMD = "CMD_MPR_CONFIG_DIALOG";

    /**
     * These last two keys are in camel case like the cine keys above, so their exact case matters
     * in lookups.
     */
    String IMAGE_SPACING_KEY = "imageSpacing";
    String SLAB_WIDTH_KEY = "slabWidth";
}
