/*
 * Holds the viewer's shared constants: action-command strings, tab tooltip and icon keys, property
 * keys, small int codes and levels, and a few doubles for slab settings. Nothing here holds state
 * or runs code. A class that implements the interface, or imports it statically, can use the names
 * without qualifying them. Each constant whose name starts with CMD_ holds exactly its own name,
 * so a logged value leads straight back to its field. Every field is a compile-time constant whose
 * value is copied into the classes that use it, so an edit here reaches only the classes compiled
 * again after it.
 */
package com.fenvonor.jiveX.viewer.components.function;

/**
 * Interface fields are always public, static and final, so the modifiers written below change
 * nothing. No methods are declared, so implementing the interface only brings these names into a
 * class's scope.
 */
public interface ViewerCommands {
    /**
     * Eight consecutive codes from 1 to 8; none is 0, so a zero-initialised int field or array
     * slot never equals any of them.
     */
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
        
    /**
     * Equal string literals share one interned instance, but a string built at run time with the
     * same characters is a separate object, so only equals reliably matches these values.
     */
    public static final String CMD_AUTO_WINDOW = "CMD_AUTO_WINDOW";
    public static final String CMD_RESET = "CMD_RESET";
    /**
     * CMD_RESET, CMD_VBRESET and CMD_RESETWINDOW are three distinct values. A startsWith test on
     * CMD_RESET would also match CMD_RESETWINDOW and every CMD_RESET_ constant in the reset menu
     * below, so only exact comparison keeps them apart.
     */
    public static final String CMD_VBRESET = "CMD_VBRESET";
    public static final String CMD_RESETWINDOW = "CMD_RESETWINDOW";
    public static final String CMD_NEXT_SERIES = "CMD_NEXT_SERIES";
    public static final String CMD_PREVIOUS_SERIES = "CMD_PREVIOUS_SERIES";
    public static final String CMD_SHOWCOMPAREKEYIMGS = "CMD_SHOWCOMPAREKEYIMGS";
    public static final String CMD_SECTORSAMPLING = "CMD_SECTORSAMPLING";
    public static final String CMD_ZOOMRELATIVEIN = "CMD_ZOOMRELATIVEIN";
    public static final String CMD_ZOOMRELATIVEOUT = "CMD_ZOOMRELATIVEOUT";
    public static final String CMD_COPYVIEWTOCLIPBOARD = "CMD_COPYVIEWTOCLIPBOARD";
    public static final String CMD_RELOAD_HP = "CMD_RELOAD_HP";
    public static final String CMD_NEXTHP = "CMD_NEXTHP";
    public static final String CMD_PREVIOUSHP = "CMD_PREVIOUSHP";
    /**
     * CMD_CREATECAPTURE and CMD_SENDCAPTURE further down are separate values that share only their
     * CAPTURE ending.
     */
    public static final String CMD_CREATECAPTURE = "CMD_CREATECAPTURE";

    public static final String CMD_SCREENSHOT = "CMD_SCREENSHOT";
    public static final String CMD_TOMOSYNTHESIS_SLAB = "CMD_TOMOSYNTHESIS_SLAB";
    
    /**
     * DEBUG and GUITESTDEBUGDLG have no CMD_ prefix, yet like the commands each holds exactly its
     * own name.
     */
    public static final String DEBUG = "DEBUG";
    public static final String GUITESTDEBUGDLG = "GUITESTDEBUGDLG";
    /**
     * CMD_VRT is a prefix of the seven CMD_VRT_ constants that follow and of no other value here,
     * so a prefix test on it would catch all eight values.
     */
    public static final String CMD_VRT = "CMD_VRT";
    public static final String CMD_SERIES_GENERATOR = "CMD_SERIES_GENERATOR";
    public static final String CMD_VRT_ABORTFUNCTION = "CMD_VRT_ABORTFUNCTION";
    public static final String CMD_VRT_SHOWCLIPPINGBOX = "CMD_VRT_SHOWCLIPPINGBOX";
    public static final String CMD_VRT_ENABLEFREEHANDCLIPPING = "CMD_VRT_ENABLEFREEHANDCLIPPING";
    public static final String CMD_VRT_FREEHANDCLIP ="CMD_VRT_FREEHANDCLIP";
    public static final String CMD_VRT_UNDOFREEHANDCLIPORRESETCLIPPINGBOX ="CMD_VRT_UNDOFREEHANDCLIPORRESETCLIPPINGBOX";
    public static final String CMD_VRT_REDOFREEHANDCLIP ="CMD_VRT_REDOFREEHANDCLIP";
    public static final String CMD_VRT_DOWNSAMPLINGALLOWED ="CMD_VRT_DOWNSAMPLINGALLOWED";
    
    /**
     * The trailing 2 is part of each value, so a string without it never matches.
     */
    public static final String CMD_IMAGENAVPREV2 = "CMD_IMAGENAVPREV2";
    public static final String CMD_IMAGENAVNEXT2 = "CMD_IMAGENAVNEXT2";
    
    public static final String CMD_CREATE_WAVEFORM_DURATION = "CMD_CREATE_WAVEFORM_DURATION";
    
    //tools 
    public static final String CMD_INTERPOLATION = "CMD_INTERPOLATION";    
    /**
     * CMD_INTERPOLATION is a prefix of CMD_INTERPOLATION_POPUP, so only an exact comparison tells
     * the two apart.
     */
    public static final String CMD_INTERPOLATION_POPUP = "CMD_INTERPOLATION_POPUP";
    public static final String CMD_SHARPEN_RADIUS = "CMD_SHARPEN_RADIUS";
    public static final String CMD_SHARPEN_AMOUNT = "CMD_SHARPEN_AMOUNT";
    public static final String CMD_CLAHE_CLIPLIMIT = "CMD_CLAHE_CLIPLIMIT";
    
    /**
     * CMD_DUMPRT, declared with the RT toggles, is a separate value and a prefix of
     * CMD_DUMPRTSTRUCTURESET, CMD_DUMPRTDOSE and CMD_DUMPRTPLAN, so any prefix matching on it
     * would catch all four.
     */
    public static final String CMD_DUMPRTSTRUCTURESET = "CMD_DUMPRTSTRUCTURESET";
    public static final String CMD_DUMPRTDOSE = "CMD_DUMPRTDOSE";
    public static final String CMD_DUMPRTPLAN = "CMD_DUMPRTPLAN";
    public static final String CMD_DUMPPSTATE = "CMD_DUMPPSTATE";
    public static final String CMD_DUMPKEYIMAGE = "CMD_DUMPKEYIMAGE";

    // DisplaySelectedKeyImages
    public static final String CMD_DISPLAY_SELECTED_KEY_IMAGES = "CMD_DISPLAY_SELECTED_KEY_IMAGES";
    
    // remove selected object
    public static final String CMD_REMOVE_KEYOBJECT = "CMD_REMOVE_KEYOBJECT";
    
    // render selected object
    public static final String CMD_RENDER_KEYOBJECT = "CMD_RENDER_KEYOBJECT";
    
    
    /**
     * All three toggles start with CMD_TOGGLERT, as does CMD_TOGGLERT_AND_ANNOTATIONS, so a prefix
     * test on that stem would match all four.
     */
    public static final String CMD_TOGGLERTSTRUCTURESET = "CMD_TOGGLERTSTRUCTURESET";
    public static final String CMD_TOGGLERTPLAN = "CMD_TOGGLERTPLAN";
    public static final String CMD_TOGGLERTDOSE = "CMD_TOGGLERTDOSE";
    public static final String CMD_EXPORTRT = "CMD_EXPORTRT";
    public static final String CMD_DUMPRT = "CMD_DUMPRT";
    public static final String CMD_TOGGLERT_AND_ANNOTATIONS = "CMD_TOGGLERT_AND_ANNOTATIONS";
    public static final String CMD_ADDPERCENTCOLOR = "CMD_ADDPERCENTCOLOR";
    public static final String CMD_COLORCHOOSER = "CMD_COLORCHOOSER";
    public static final String CMD_RT_CONFIG_DLG = "CMD_RT_CONFIG_DLG";
    
    public static final String CMD_MERGEANNOTS = "CMD_MERGEANNOTS";

    /**
     * CMD_TOGGLEPSTATE and CMD_TOGGLEALLPSTATES differ by the ALL inside the name, so neither is a
     * prefix of the other.
     */
    public static final String CMD_TOGGLEPSTATE = "CMD_TOGGLEPSTATE";
    public static final String CMD_ALLPSTATESON = "CMD_ALLPSTATESON";
    public static final String CMD_ALLPSTATESOFF = "CMD_ALLPSTATESOFF";
    public static final String CMD_TOGGLEALLPSTATES = "CMD_TOGGLEALLPSTATES";
    /**
     * Move up and move down form one pair here, and new and remove form another.
     */
    public static final String CMD_MOVEPSUP = "CMD_MOVEPSUP";
    public static final String CMD_MOVEPSDOWN = "CMD_MOVEPSDOWN";
    public static final String CMD_NEWPS = "CMD_NEWPS";
    public static final String CMD_REMOVEPS = "CMD_REMOVEPS";

    /**
     * The three clear commands share the CMD_CLEAR stem, but none is a prefix of another.
     */
    public static final String CMD_CLEARSEL = "CMD_CLEARSEL";
    public static final String CMD_CLEARALL = "CMD_CLEARALL";
    public static final String CMD_CLEARIVP = "CMD_CLEARIVP";
    /**
     * ALL sits inside the second name, so CMD_MARKASKEYIMG is not a prefix of CMD_MARKALLASKEYIMG.
     */
    public static final String CMD_MARKASKEYIMG = "CMD_MARKASKEYIMG";
    public static final String CMD_MARKALLASKEYIMG = "CMD_MARKALLASKEYIMG";
    
    /**
     * CMD_TOGGLELINKSTATES is a prefix of CMD_TOGGLELINKSTATES4ACTIVEVS, so the two are told apart
     * only by exact comparison.
     */
    public static final String CMD_TOGGLELINKSTATES = "CMD_TOGGLELINKSTATES";
    public static final String CMD_TOGGLELINKSTATES4ACTIVEVS = "CMD_TOGGLELINKSTATES4ACTIVEVS";

    /**
     * These six are the only constants with the CMD_SAVEDVIEW_ prefix.
     */
    public static final String CMD_SAVEDVIEW_FIRST = "CMD_SAVEDVIEW_FIRST";
    public static final String CMD_SAVEDVIEW_PREV = "CMD_SAVEDVIEW_PREV";
    public static final String CMD_SAVEDVIEW_NEXT = "CMD_SAVEDVIEW_NEXT";
    public static final String CMD_SAVEDVIEW_ADD = "CMD_SAVEDVIEW_ADD";
    public static final String CMD_SAVEDVIEW_REMOVE = "CMD_SAVEDVIEW_REMOVE";
    public static final String CMD_SAVEDVIEW_DISPL = "CMD_SAVEDVIEW_DISPL";

    /**
     * Four levels from 0 to 3. LEVEL_1 to LEVEL_3 hold the same values as CODE_1 to CODE_3, so a
     * bare int does not show which family it came from.
     */
    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;

    // cinemodel
    public static final String CINE_MODEL_KEY = "cineModel";

    // LIGHTS
    public static final String LIGHTS_KEY = "Lights";

    // RESTART
    public static final String RESTART_KEY = "Restart";

    // CINE CTRL
    public static final String CINE_CTRL_SHOWN_KEY = "CineCtrlShown";

    // show all zoom greater 1 key
    public static final String MARK_ZOOM_GREATER_THAN_ONE_KEY = "markZoomValuesGreaterThanOne";

    // is mammo client key
    public static final String IS_MAMMO_CLIENT_KEY = "isMammoClient";

    // 3D COMMANDS
    public static final String CMD_MPR_CORONAL = "CMD_MPR_CORONAL";
    /**
     * The three plane words CORONAL, SAGITTAL and TRANSVERSAL appear again in the
     * CMD_MPR_RESET_ROTATION_ constants below, one per plane.
     */
    public static final String CMD_MPR_SAGITTAL = "CMD_MPR_SAGITTAL";
    public static final String CMD_MPR_TRANSVERSAL = "CMD_MPR_TRANSVERSAL";
    /**
     * CMD_ALL_MPR is a prefix of CMD_ALL_MPR_VRT.
     */
    public static final String CMD_ALL_MPR = "CMD_ALL_MPR";
    public static final String CMD_ALL_MPR_VRT = "CMD_ALL_MPR_VRT";
    /**
     * AVG, MIP and MIN share the CMD_MPR_ stem with the plane commands above, so that stem alone
     * does not single them out.
     */
    public static final String CMD_MPR_AVG = "CMD_MPR_AVG";
    public static final String CMD_MPR_MIP = "CMD_MPR_MIP";
    public static final String CMD_MPR_MIN = "CMD_MPR_MIN";
    public static final String CMD_CREATE_CMPR = "CMD_CREATE_CMPR";
    public static final String CMD_START_CURVE_EDITOR = "CMD_START_CURVE_EDITOR";
    public static final String CMD_CURVED_MPR_STRETCHED = "CMD_CURVED_MPR_STRETCHED";
    public static final String CMD_CURVED_MPR_STRAIGHTENED = "CMD_CURVED_MPR_STRAIGHTENED";
    /**
     * Pairs with CMD_FIXATE_SIDEBAR_EAST further down; the two differ only in their last word.
     */
    public static final String CMD_FIXATE_SIDEBAR_WEST = "CMD_FIXATE_SIDEBAR_WEST";
    public static final String CMD_APPLYTOALLMPRS = "CMD_APPLYTOALLMPRS";
    public static final String CMD_CSI_VR = "CMD_CSI_VR";

    public static final String CMD_MPR_RESET_ROTATION_CORONAL = "CMD_MPR_RESET_ROTATION_CORONAL";
    public static final String CMD_MPR_RESET_ROTATION_SAGITTAL = "CMD_MPR_RESET_ROTATION_SAGITTAL";
    public static final String CMD_MPR_RESET_ROTATION_TRANSVERSAL = "CMD_MPR_RESET_ROTATION_TRANSVERSAL";
    /**
     * The three resolutions are plain strings with no number attached, so they have no built-in
     * order.
     */
    public static final String CMD_MPR_RESOLUTION_HIGH = "CMD_MPR_RESOLUTION_HIGH";
    public static final String CMD_MPR_RESOLUTION_MEDIUM = "CMD_MPR_RESOLUTION_MEDIUM";
    public static final String CMD_MPR_RESOLUTION_LOW = "CMD_MPR_RESOLUTION_LOW";
    public static final String CMD_OPEN_PANEL_CONFIG_DIALOG = "CMD_OPEN_PANEL_CONFIG_DIALOG";
    public static final String CMD_FIXATE_SIDEBAR_EAST = "CMD_FIXATE_SIDEBAR_EAST";

    /**
     * Sixteen CMD_COLLAPSE_ constants appear, in three blocks, and each names a different panel.
     */
    public static final String CMD_COLLAPSE_RECON_PANEL = "CMD_COLLAPSE_RECON_PANEL";
    public static final String CMD_COLLAPSE_VRTPRESET_PANEL = "CMD_COLLAPSE_VRTPRESET_PANEL";
    public static final String CMD_COLLAPSE_DISPLAYPROPERTY_PANEL = "CMD_COLLAPSE_DISPLAYPROPERTY_PANEL";
    public static final String CMD_COLLAPSE_TOOLS_PANEL = "CMD_COLLAPSE_TOOLS_PANEL";
    public static final String CMD_COLLAPSE_ORIENTATION_PANEL = "CMD_COLLAPSE_ORIENTATION_PANEL";
    public static final String CMD_COLLAPSE_DEBUG_PANEL = "CMD_COLLAPSE_DEBUG_PANEL";

    /**
     * Accept and reset form one pair for the debug rotation.
     */
    public static final String CMD_ACCEPT_MPR_DEBUG_ROTATION = "CMD_ACCEPT_MPR_DEBUG_ROTATION";
    public static final String CMD_RESET_MPR_DEBUG_ROTATION = "CMD_RESET_MPR_DEBUG_ROTATION";
    
    public static final String CMD_COLLAPSE_REG_MAIN_PANEL= "CMD_COLLAPSE_REG_MAIN_PANEL";
    public static final String CMD_COLLAPSE_REG_EDIT_PANEL= "CMD_COLLAPSE_REG_EDIT_PANEL";
    public static final String CMD_COLLAPSE_REG_AUTO_PANEL = "CMD_COLLAPSE_REG_AUTO_PANEL";
    
    public static final String CMD_COLLAPSE_KEY_OBJECT_DETAILS_PANEL = "CMD_COLLAPSE_KEY_OBJECT_DETAILS_PANEL";
    public static final String CMD_COLLAPSE_KEY_OBJECT_PANEL = "CMD_COLLAPSE_KEY_OBJECT_PANEL";
    public static final String CMD_COLLAPSE_ADMINISTRATION_PANEL = "CMD_COLLAPSE_ADMINISTRATION_PANEL";
    public static final String CMD_COLLAPSE_PS_INFO_PANEL = "CMD_COLLAPSE_PS_INFO_PANEL";
    public static final String CMD_COLLAPSE_RTSTRUCTURE_PANEL = "CMD_COLLAPSE_RTSTRUCTURE_PANEL";
    public static final String CMD_COLLAPSE_RTDOSE_PANEL = "CMD_COLLAPSE_RTDOSE_PANEL";
    public static final String CMD_COLLAPSE_RTCONFIG_PANEL = "CMD_COLLAPSE_RTCONFIG_PANEL";

    // TOOLTIPS:
    public static final String TAB_PSSEL_TT = "TTpsseltab";
    /**
     * Tooltip keys all start with TT followed by a lower-case name, except TAB_RT_TT, whose value
     * TTRT is upper case. Keys are case-sensitive, so TTRT and TTrt would be different keys.
     */
    public static final String TAB_3D_TT = "TT3dtab";
    public static final String TAB_RT_TT = "TTRT";
    public static final String TAB_KEYIMAGES_TT = "TTkeyimages";
    public static final String TAB_PS_TT = "TTpstab";
    public static final String TAB_CINE_TT = "TTcine";
    public static final String TAB_COMMON_TT = "TTcommon";
    public static final String TAB_WAVEFORM_TT = "TTwaveform";
    public static final String TAB_REGISTRATION_TT = "TTregistration";
    public static final String TAB_FUSION_TT = "TTfusion";
    public static final String TAB_VESSEL_TT = "TTvessel";
    public static final String TAB_AUTOREGISTRATION_TT = "TTautoregistration";

    // TAB ICONS:
    public static final String ICON_3D_TAB = "icon3dtab";
    /**
     * Every icon key ends in tab, and only ICON_3D_TAB also starts with icon. Tooltip keys can't
     * be built from icon keys by one fixed rule: TT3dtab and icon3dtab differ by more than a
     * prefix, and TTcine lacks the tab ending of cinetab.
     */
    public static final String PSSEL_TAB = "psseltab";
    public static final String KEYIMAGE_TAB = "keyimagetab";
    public static final String RT_TAB = "rttab";
    public static final String PS_TAB = "pstab";
    public static final String CINE_TAB = "cinetab";
    public static final String FUNC_TAB = "functab";
    public static final String WAVEFORM_TAB = "waveformtab";
    public static final String IMAGE_REGISTRATION_TAB = "imageregistrationtab";
    public static final String IMAGE_FUSION_TAB = "imagefusiontab";
    public static final String VESSEL_TAB = "vesseltab";
    public static final String AUTO_REGISTRATION_TAB = "autoregistrationtab";

    // RESET MENU
    public static final String CMD_RESET_WINDOWLEVEL = "CMD_RESET_WINDOWLEVEL";
    /**
     * Each reset entry comes as a pair, X and X_DO, whose values differ only by the _DO suffix. A
     * startsWith test on X would match both, while an exact comparison separates them.
     */
    public static final String CMD_RESET_WINDOWLEVEL_DO = "CMD_RESET_WINDOWLEVEL_DO";
    public static final String CMD_RESET_PAN = "CMD_RESET_PAN";
    public static final String CMD_RESET_PAN_DO = "CMD_RESET_PAN_DO";
    public static final String CMD_RESET_ZOOM = "CMD_RESET_ZOOM";
    public static final String CMD_RESET_ZOOM_DO = "CMD_RESET_ZOOM_DO";
    public static final String CMD_RESET_ANNTOTATIONS = "CMD_RESET_ANNTOTATIONS";
    public static final String CMD_RESET_ANNTOTATIONS_DO = "CMD_RESET_ANNTOTATIONS_DO";
    public static final String CMD_RESET_IMAGEFILTER = "CMD_RESET_IMAGEFILTER";
    public static final String CMD_RESET_IMAGEFILTER_DO = "CMD_RESET_IMAGEFILTER_DO";
    public static final String CMD_RESET_SHUTTER = "CMD_RESET_SHUTTER";
    public static final String CMD_RESET_SHUTTER_DO = "CMD_RESET_SHUTTER_DO";
    public static final String CMD_RESET_PSEUDOCOLOR = "CMD_RESET_PSEUDOCOLOR";
    public static final String CMD_RESET_PSEUDOCOLOR_DO = "CMD_RESET_PSEUDOCOLOR_DO";
    public static final String CMD_RESET_INVERSION = "CMD_RESET_INVERSION";
    public static final String CMD_RESET_INVERSION_DO = "CMD_RESET_INVERSION_DO";
    public static final String CMD_RESET_MIRRORING = "CMD_RESET_MIRRORING";
    public static final String CMD_RESET_MIRRORING_DO = "CMD_RESET_MIRRORING_DO";
    public static final String CMD_RESET_ROTATION = "CMD_RESET_ROTATION";
    public static final String CMD_RESET_ROTATION_DO = "CMD_RESET_ROTATION_DO";

    /**
     * The MPR and VR reset entries follow the same X and X_DO pattern as the general block above.
     */
    public static final String CMD_RESET_MPRVR_ORIENTATION = "CMD_RESET_MPRVR_ORIENTATION";
    public static final String CMD_RESET_MPRVR_ORIENTATION_DO = "CMD_RESET_MPRVR_ORIENTATION_DO";
    public static final String CMD_RESET_MPRVR_ZOOM = "CMD_RESET_MPRVR_ZOOM";
    public static final String CMD_RESET_MPRVR_ZOOM_DO = "CMD_RESET_MPRVR_ZOOM_DO";
    public static final String CMD_RESET_MPRVR_ROTATIONCENTER = "CMD_RESET_MPRVR_ROTATIONCENTER";
    public static final String CMD_RESET_MPRVR_ROTATIONCENTER_DO = "CMD_RESET_MPRVR_ROTATIONCENTER_DO";
    public static final String CMD_RESET_MPR_SLAB = "CMD_RESET_MPR_SLAB";
    public static final String CMD_RESET_MPR_SLAB_DO = "CMD_RESET_MPR_SLAB_DO";
    public static final String CMD_RESET_VR_PRESET = "CMD_RESET_VR_PRESET";
    public static final String CMD_RESET_VR_PRESET_DO = "CMD_RESET_VR_PRESET_DO";
    public static final String CMD_RESET_VR_WINDOWLEVEL = "CMD_RESET_VR_WINDOWLEVEL";
    public static final String CMD_RESET_VR_WINDOWLEVEL_DO = "CMD_RESET_VR_WINDOWLEVEL_DO";

    /**
     * The three fusion reset entries also come as X and X_DO pairs.
     */
    public static final String CMD_RESET_FUSION_PSEUDOCOLOR = "CMD_RESET_FUSION_PSEUDOCOLOR";
    public static final String CMD_RESET_FUSION_PSEUDOCOLOR_DO = "CMD_RESET_FUSION_PSEUDOCOLOR_DO";
    public static final String CMD_RESET_FUSION_OPACITY = "CMD_RESET_FUSION_OPACITY";
    public static final String CMD_RESET_FUSION_OPACITY_DO = "CMD_RESET_FUSION_OPACITY_DO";
    public static final String CMD_RESET_FUSION_GEOMETRY = "CMD_RESET_FUSION_GEOMETRY";
    public static final String CMD_RESET_FUSION_GEOMETRY_DO = "CMD_RESET_FUSION_GEOMETRY_DO";
    
    /**
     * The group names are lower case and have no CMD_ prefix, so none can equal a command value.
     * The CMD_RESET_ constants include MPRVR, MPR, VR and FUSION blocks, but none of their names
     * contains ECG.
     */
    public static final String RESET_GENERAL = "reset_general";
    public static final String RESET_MPRVR = "reset_mprvr";
    public static final String RESET_ECG = "reset_ecg";
    public static final String RESET_FUSION = "reset_fusion";

    public static final String CMD_SENDCAPTURE = "CMD_SENDCAPTURE";
    
    
    //
    // MPR SLAB THICKNESS
    //
    public static final String CMD_MPR_SLAB_PRESET_MODIFIED = "CMD_MPR_SLAB_PRESET_MODIFIED";
    /**
     * The presets are numbered 0 to 3 in their names; CMD_MPR_SLAB_PRESET_MODIFIED is a fifth
     * value with no number.
     */
    public static final String CMD_MPR_SLAB_PRESET0 = "CMD_MPR_SLAB_PRESET0";
    public static final String CMD_MPR_SLAB_PRESET1 = "CMD_MPR_SLAB_PRESET1";
    public static final String CMD_MPR_SLAB_PRESET2 = "CMD_MPR_SLAB_PRESET2";
    public static final String CMD_MPR_SLAB_PRESET3 = "CMD_MPR_SLAB_PRESET3";
    public static final String CMD_MPR_CONFIG_DIALOG = "CMD_MPR_CONFIG_DIALOG";

    // MPR SLAB CONFIG
    public static final String IMAGE_SPACING_KEY = "imageSpacing";
    /**
     * Both slab keys are camelCase, like the other property keys here and unlike the upper-case
     * command values.
     */
    public static final String SLAB_WIDTH_KEY = "slabWidth";

    /**
     * 0.1 is stored as the nearest binary double, not exactly one tenth, so adding STEP_FINE to
     * 0.0 ten times gives 0.9999999999999999, not 1.0.
     */
    public static final double STEP_FINE = 0.1;
    /**
     * 1000.0 can be represented exactly as a double, so comparisons against it carry no rounding
     * error.
     */
    public static final double MAX_LIMIT = 1000.0;
    /**
     * Multiplying by 1.0 leaves every double unchanged, NaN and infinities included.
     */
    public static final double UNIT_SCALE = 1.0;

    /**
     * STEP_FINE_B, STEP_FINE_C and STEP_FINE_D repeat the value of STEP_FINE, but each is its own
     * constant, so changing one leaves the others as they are.
     */
    public static final double STEP_FINE_B = 0.1;
    public static final double STEP_FINE_C = 0.1;
    /**
     * Written as the int literal 1000 and widened to 1000.0 when compiled, so it equals MAX_LIMIT
     * exactly.
     */
    public static final double MAX_LIMIT_B = 1000;  
    public static final double UNIT_SCALE_B = 1.0;  
    public static final double STEP_FINE_D = 0.1;
}
