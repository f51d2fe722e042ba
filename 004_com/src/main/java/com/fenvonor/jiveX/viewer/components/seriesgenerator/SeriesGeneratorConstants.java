/*
 * Holds the series generator's constants: command names, default values, display labels and
 * prefixes, the element and attribute names of the stored settings, and resource keys of messages
 * and labels. As interface fields they are implicitly public and static, and the written final is
 * already implied, so every class that implements or imports the interface sees the same values.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator;

public interface SeriesGeneratorConstants
{

    /**
     * A fully qualified bundle base name in this package's resources subpackage. It must change if
     * the bundle moves.
     */
    final String RESOURCE_BUNDLE = "com.fenvonor.jiveX.viewer.components.seriesgenerator.resources.seriesGeneratorResources";


    // Command names
    final String CLOSE_RECONSTRUCTION_DIALOG = "CMD_CLOSERECONSTRUCTIONDIALOG";

    /**
     * Command names of the rotation tab, each a distinct CMD_ string.
     */
    final String ROTATION_SHOW_PREVIEW = "CMD_ROTATIONSHOWPREVIEW";
    final String ROTATION_SHOW_PREVIEW_ABORT = "CMD_ROTATIONSHOWPREVIEW_ABORT";
    final String ROTATION_RECORD = "CMD_ROTATIONRECORD";
    final String FULL_ROTATION = "CMD_FULLROTATION";
    final String HALF_ROTATION = "CMD_HALFROTATION";
    /**
     * These two names also serve as resource keys: ControlStateUpdater looks up the plain axis
     * button tooltips with them.
     */
    final String HORIZONTAL_ROTATION = "CMD_HORIZONTALROTATION";
    final String VERTICAL_ROTATION = "CMD_VERTICALROTATION";
    final String ROTATION_ABORT = "CMD_ROTATIONABORT";
    final String ROTATION_NEW_SETTINGS = "CMD_ROTATIONNEWSETTINGS";
    final String ROTATION_DELETE_SETTINGS = "CMD_ROTATIONDELETESETTINGS";
    final String ROTATION_SET_DEFAULT_VALUES = "CMD_ROTATIONSETDEFAULTVALUES";

    /**
     * Commands of the edit dialog, the server save and screenshot deletion.
     */
    final String CANCEL_EDIT_DIALOG = "CMD_CANCELEDITDIALOG";
    final String CONFIRM_EDIT_DIALOG = "CMD_CONFIRMEDITDIALOG";
    final String SAVE_SERIES_ON_SERVER = "CMD_SAVESERIESONSERVER";
    final String DELETE_SCREENSHOT = "CMD_DELETESCREENSHOT";

    /**
     * Command names of the orthogonal series tab.
     */
    final String ORTHO_ABORT = "CMD_ORTHOABORT";
    final String ORTHO_NEW_SETTINGS = "CMD_ORTHONEWSETTINGS";
    final String ORTHO_DELETE_SETTINGS = "CMD_ORTHODELETESETTINGS";
    final String ORTHO_SHOW_PREVIEW = "CMD_ORTHOSHOWPREVIEW";
    final String ORTHO_SHOW_PREVIEW_ABORT = "CMD_ORTHOSHOWPREVIEW_ABORT";
    final String ORTHO_RECORD = "CMD_ORTHORECORD";
    final String ORTHO_SET_IMAGE_SPACING = "CMD_ORTHOSETIMAGESPACING";
    final String ORTHO_SET_SLAB_WIDTH = "CMD_ORTHOSETSLABWIDTH";
    final String ORTHO_SET_ORIENTATION = "CMD_ORTHOSETORIENTATION";
    final String ORTHO_INVERT_RUNNING_DIRECTION = "CMD_ORTHOINVERTRUNNINGDIRECTION";
    final String ORTHO_SAVE_SCOUT = "CMD_ORTHOSAVESCOUT";

    /**
     * Keys of the curved MPR axis tooltips, read by ControlStateUpdater with getResourceString.
     */
    final String VERTICAL_ROTATION_CURVED_MPR = "CMD_VERTICAL_ROTATION_CURVED_MPR";
    final String HORIZONTAL_ROTATION_CURVED_MPR= "CMD_HORIZONTAL_ROTATION_CURVED_MPR";

    // Default values
    final int DEFAULT_VALUE = 10;

    /**
     * START_ANGLE_TEXT and ZERO_TEXT have the same text. For curved MPR images,
     * ControlStateUpdater writes ZERO_TEXT into the start angle field.
     */
    final String START_ANGLE_TEXT = "0";
    /**
     * Angles in degrees, kept as text for text fields. DEFAULT_ANGLE_TEXT has the same value as
     * FULL_ANGLE_TEXT.
     */
    final String FULL_ANGLE_TEXT = "360";
    final String HALF_ANGLE_TEXT = "180";
    final String DEFAULT_ANGLE_TEXT = "360";
    /**
     * DEFAULT_FLAG_FALSE and DEFAULT_FLAG_OFF are both false, so they can be swapped without
     * changing behavior.
     */
    final boolean DEFAULT_FLAG_FALSE = false;
    final boolean DEFAULT_FLAG_TRUE = true;
    final boolean DEFAULT_FLAG_OFF = false;
    /**
     * A step of 36 divides FULL_ANGLE_TEXT of 360 into ten steps. DEFAULT_COUNT is separately 12.
     */
    final String STEP_TEXT = "36";
    final int DEFAULT_COUNT = 12;
    final boolean DEFAULT_ENABLED = true;
    final boolean DEFAULT_DISABLED = false;
    final String ANGLE_FORMAT = "###.#";
    final String VISUS_3D_ROTATION = "VISUS3DROTATION";
    final String VISUS_MPR_ROTATION = "VISUSMPRROTATION";
    final String VISUS_MPR_SERIES = "VISUSMPRSERIES";
    final String SCREEN_CAPTURE = "SCREEN_CAPTURE";
    /**
     * Display labels are literal text rather than resource keys, so they are not translated
     * through the bundle.
     */
    final String MIN_LABEL = "MIN";
    final String MIP_LABEL = "MIP";
    final String MPR_LABEL = "MPR";
    final String VRT_LABEL = "3D VRT";
    final String STRETCHED_MPR_LABEL = "STRETCHED MPR";
    final String STRAIGHTENED_MPR_LABEL = "STRAIGHTENED MPR";
    final String CURVED_CROSS_SECTION_LABEL = "CURVED CROSS SECTION";
    final String STANDARD_IMAGE_COMMENT = "STANDARD_IMAGE_COMMENT";
    /**
     * Prefixes for generated names. The two SC_MPR and SC_VRT texts contain spaces, while
     * SC_PREFIX ends in an underscore.
     */
    final String SC_PREFIX = "SC_";
    final String SC_MPR_PREFIX = "SC MPR : ";
    final String SC_VRT_PREFIX = "SC 3D VRT";
    final String RIGHT_ANGLE_TEXT = "90";
    final String ZERO_TEXT = "0";

    // Element and attribute names of the stored settings.
    final String CONFIGURATION_ELEMENT = "SeriesGeneratorConfiguration";
    /**
     * Entries for rotation and for orthogonal settings use separate element names.
     */
    final String SETTINGS_ENTRY = "SeriesGeneratorSettingsEntry";
    final String ORTHO_SETTINGS_ENTRY = "OrthogonalSeriesSettingsEntry";
    final String SETTINGS_VALUES = "SettingsValues";
    final String NAME_ATTRIBUTE = "name";
    final String ROTATION_AXIS_HORIZONTAL = "rotationaxishorizontal";
    final String ROTATION_AXIS_VERTICAL = "rotationaxisvertical";
    final String ROTATION_STEP = "rotationstep";
    final String ROTATION_FROM = "rotationfrom";
    final String ROTATION_BY = "rotationby";
    final String NUMBER_OF_IMAGES = "noofimages";
    final String ORIENTATION_BUTTON_INDEX = "orientationButtonIndex";
    /**
     * These have the same text as the imageSpacing and slabWidth actions that ControlStateUpdater
     * toggles in the VB_MPR registry.
     */
    final String IMAGE_SPACING = "imageSpacing";
    final String SLAB_WIDTH = "slabWidth";
    final String SAVE_SCOUT_IMAGE = "saveScoutImage";
    final String INVERSE_RUNNING_DIRECTION = "inverseRunningDirection";
    final String ROTATION_FROM_CHECKBOX = "rotationfromcheckbox";
    final String FRAMES_PER_SECOND = "framespersecond";
    final String VISIBILITY_OF_LINES = "visibilityOfLines";

    /**
     * From here up to the STATE_ numbers, each string's value equals its constant's own name.
     */
    final String ARE_YOU_SURE_MSG = "ARE_YOU_SURE_MSG";
    final String DELETE_MSG_TITLE = "DELETE_MSG_TITLE";

    final String MSG_CHANGE_LAYOUT = "MSG_CHANGE_LAYOUT";
    final String MSG_CHANGE_LAYOUT_TITLE = "MSG_CHANGE_LAYOUT_TITLE";

    final String MSG_CHANGE_HANGING = "MSG_CHANGE_HANGING";
    final String MSG_CHANGE_HANGING_TITLE = "MSG_CHANGE_HANGING_TITLE";

    final String UPDATE_DIALOG_ROTATION_PROGRESS_BAR = "UPDATE_DIALOG_ROTATION_PROGRESS_BAR";
    final String UPDATE_DIALOG_ORTHO_PROGRESS_BAR = "UPDATE_DIALOG_ORTHO_PROGRESS_BAR";

    final String UPDATE_IMAGE_TABLE = "UPDATE_IMAGE_TABLE";
    final String IMAGE_TABLE_HEADER_VALUE = "IMAGE_TABLE_HEADER_VALUE";

    final String LABEL_SERIESDESCRIPTION = "LABEL_SERIESDESCRIPTION";
    final String LABEL_RECONSTRUCTIONDIALOGTITLE = "LABEL_RECONSTRUCTIONDIALOGTITLE";
    final String TABPANE_ROTATIONSERIES = "TABPANE_ROTATIONSERIES";
    final String TABPANE_ORTHOSERIES = "TABPANE_ORTHOSERIES";
    final String LABEL_SETTINGSPANEL = "LABEL_SETTINGSPANEL";
    final String LABEL_SAVEDSETTINGS = "LABEL_SAVEDSETTINGS";
    final String LABEL_RECORDTITLE = "LABEL_RECORDTITLE";
    final String LABEL_ROTATIONAXISPANEL = "LABEL_ROTATIONAXISPANEL";
    final String LABEL_STEPSLIDER = "LABEL_STEPSLIDER";
    final String LABEL_ROTATIONBYTEXTFIELD = "LABEL_ROTATIONBYTEXTFIELD";
    final String LABEL_ROTATIONNUMBEROFIMAGESTEXTFIELD = "LABEL_ROTATIONNUMBEROFIMAGESTEXTFIELD";
    final String LABEL_FRAMESPERSECONDSSLIDER = "LABEL_FRAMESPERSECONDSSLIDER";
    final String LABEL_ROTATIONFROMCHECKBOX = "LABEL_ROTATIONFROMCHECKBOX";

    final String OPTS_EXTENT = "OPTS_EXTENT";
    final String OPTS_SLABWIDTH = "OPTS_SLABWIDTH";
    final String OPTS_IMAGESPACING = "OPTS_IMAGESPACING";
    final String OPTS_NUMBEROFSLICES = "OPTS_NUMBEROFSLICES";
    final String OPTS_MM = "OPTS_MM";
    final String OPTS_ORIENTATION = "OPTS_ORIENTATION";
    final String OPTS_SAVESCOUT = "OPTS_SAVESCOUT";
    final String OPTS_SORTING = "OPTS_SORTING";
    final String OPTS_SWITCH_VISIBILITY_CUTLINES = "OPTS_SWITCH_VISIBILITY_CUTLINES";

    final String MSG_NOT_EQUIDISTANT_TITLE = "MSG_NOT_EQUIDISTANT_TITLE";
    final String MSG_NOT_EQUIDISTANT = "MSG_NOT_EQUIDISTANT";
    final String MSG_OVERRIDE_EXISTING_SETTING = "MSG_OVERRIDE_EXISTING_SETTING";
    final String MSG_OVERRIDE_EXISTING_SETTING_TITLE = "MSG_OVERRIDE_EXISTING_SETTING_TITLE";

    /**
     * Declared out of order, but the values are plainly 2, 0 and 1.
     */
    final int STATE_TWO = 2;
    final int STATE_ZERO = 0;
    final int STATE_ONE = 1;

} // interface
