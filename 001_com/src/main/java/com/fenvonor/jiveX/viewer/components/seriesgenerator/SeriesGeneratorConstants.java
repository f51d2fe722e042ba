package com.fenvonor.jiveX.viewer.components.seriesgenerator;

/**
 * Interface defines the constants for the Series Generator.
 *
 */
public interface SeriesGeneratorConstants {

    String RESOURCE_BUNDLE = "com.fenvonor.jiveX.viewer.components.seriesgenerator.resources.seriesGeneratorResources";

    /** The Constant CMD_CLOSE_RECONSTRUCTION_DIALOG. */
    String CMD_CLOSE_RECONSTRUCTION_DIALOG = "CMD_CLOSERECONSTRUCTIONDIALOG";

    /** The Constant CMD_ROTATION_SHOW_PREVIEW. */
    String CMD_ROTATION_SHOW_PREVIEW = "CMD_ROTATIONSHOWPREVIEW";

    /** The Constant CMD_ROTATION_SHOW_PREVIEW_ABORT. */
    String CMD_ROTATION_SHOW_PREVIEW_ABORT = "CMD_ROTATIONSHOWPREVIEW_ABORT";

    /** The Constant CMD_ROTATION_RECORD. */
    String CMD_ROTATION_RECORD = "CMD_ROTATIONRECORD";

    /** The Constant CMD_FULL_ROTATION. */
    String CMD_FULL_ROTATION = "CMD_FULLROTATION";

    /** The Constant CMD_HALF_ROTATION. */
    String CMD_HALF_ROTATION = "CMD_HALFROTATION";

    /** The Constant CMD_HORIZONTAL_ROTATION. */
    String CMD_HORIZONTAL_ROTATION = "CMD_HORIZONTALROTATION";

    /** The Constant CMD_VERTICAL_ROTATION. */
    String CMD_VERTICAL_ROTATION = "CMD_VERTICALROTATION";

    /** The Constant CMD_ROTATION_ABORT. */
    String CMD_ROTATION_ABORT = "CMD_ROTATIONABORT";

    /** The Constant CMD_ROTATION_NEW_SETTINGS. */
    String CMD_ROTATION_NEW_SETTINGS = "CMD_ROTATIONNEWSETTINGS";

    /** The Constant CMD_ROTATION_DELETE_SETTINGS. */
    String CMD_ROTATION_DELETE_SETTINGS = "CMD_ROTATIONDELETESETTINGS";

    /** The Constant CMD_ROTATION_SET_DEFAULT_VALUES. */
    String CMD_ROTATION_SET_DEFAULT_VALUES = "CMD_ROTATIONSETDEFAULTVALUES";

    /** The Constant CMD_CANCEL_EDIT_DIALOG. */
    String CMD_CANCEL_EDIT_DIALOG = "CMD_CANCELEDITDIALOG";

    /** The Constant CMD_CONFIRM_EDIT_DIALOG. */
    String CMD_CONFIRM_EDIT_DIALOG = "CMD_CONFIRMEDITDIALOG";

    /** The Constant CMD_SAVE_SERIES_ON_SERVER. */
    String CMD_SAVE_SERIES_ON_SERVER = "CMD_SAVESERIESONSERVER";

    /** The Constant CMD_DELETE_SCREENSHOT. */
    String CMD_DELETE_SCREENSHOT = "CMD_DELETESCREENSHOT";

    /** The Constant CMD_ORTHO_ABORT. */
    String CMD_ORTHO_ABORT = "CMD_ORTHOABORT";

    /** The Constant CMD_ORTHO_NEW_SETTINGS. */
    String CMD_ORTHO_NEW_SETTINGS = "CMD_ORTHONEWSETTINGS";

    /** The Constant CMD_ORTHO_DELETE_SETTINGS. */
    String CMD_ORTHO_DELETE_SETTINGS = "CMD_ORTHODELETESETTINGS";

    /** The Constant CMD_ORTHO_SHOW_PREVIEW. */
    String CMD_ORTHO_SHOW_PREVIEW = "CMD_ORTHOSHOWPREVIEW";

    /** The Constant CMD_ORTHO_SHOW_PREVIEW_ABORT. */
    String CMD_ORTHO_SHOW_PREVIEW_ABORT = "CMD_ORTHOSHOWPREVIEW_ABORT";

    /** The Constant CMD_ORTHO_RECORD. */
    String CMD_ORTHO_RECORD = "CMD_ORTHORECORD";

    /** The Constant CMD_ORTHO_SET_IMAGE_SPACING. */
    String CMD_ORTHO_SET_IMAGE_SPACING = "CMD_ORTHOSETIMAGESPACING";

    /** The Constant CMD_ORTHO_SET_SLAB_WIDTH. */
    String CMD_ORTHO_SET_SLAB_WIDTH = "CMD_ORTHOSETSLABWIDTH";

    /** The constant CMD_ORTHO_SET_ORIENTATION. */
    String CMD_ORTHO_SET_ORIENTATION = "CMD_ORTHOSETORIENTATION";

    /** The constant CMD_ORTHO_INVERT_RUNNING_DIRECTION. */
    String CMD_ORTHO_INVERT_RUNNING_DIRECTION = "CMD_ORTHOINVERTRUNNINGDIRECTION";

    /** The Constant CMD_ORTHO_SAVE_SCOUT. */
    String CMD_ORTHO_SAVE_SCOUT = "CMD_ORTHOSAVESCOUT";

    /** The constant CMD_VERTICAL_ROTATION_CURVED_MPR. */
    String CMD_VERTICAL_ROTATION_CURVED_MPR = "CMD_VERTICAL_ROTATION_CURVED_MPR";

    /** The constant CMD_HORIZONTAL_ROTATION_CURVED_MPR. */
    String CMD_HORIZONTAL_ROTATION_CURVED_MPR = "CMD_HORIZONTAL_ROTATION_CURVED_MPR";


    /** The Constant DEFAULT_STEP_COUNT. */
    int DEFAULT_STEP_COUNT = 10;

    /** The Constant DEFAULT_ROTATION_FROM. */
    String DEFAULT_ROTATION_FROM = "0"; //$NON-NLS-1$

    /** The Constant FULL_ROTATION_ANGLE. */
    String FULL_ROTATION_ANGLE = "360"; //$NON-NLS-1$

    /** The Constant HALF_ROTATION_ANGLE. */
    String HALF_ROTATION_ANGLE = "180"; //$NON-NLS-1$

    /** The Constant DEFAULT_ROTATION_BY. */
    String DEFAULT_ROTATION_BY = "360"; //$NON-NLS-1$

    /** The Constant DEFAULT_ROTATION_FROM_CHECKBOX. */
    boolean DEFAULT_ROTATION_FROM_CHECKBOX = false;

    /** Flag to initially set visibility of cut lines. */
    boolean DEFAULT_VISIBILITY_OF_LINES = true;

    /** Flag to initially set the save scout image property. */
    boolean DEFAULT_SAVE_SCOUT_IMAGE = false;

    /** The Constant DEFAULT_NUMBER_OF_IMAGES. */
    String DEFAULT_NUMBER_OF_IMAGES = "36";

    /** The constant DEFAULT_FRAMES_PER_SECOND. */
    int DEFAULT_FRAMES_PER_SECOND = 12;

    /** The constant DEFAULT_ROTATION_AXIS_HORIZONTAL */
    boolean DEFAULT_ROTATION_AXIS_HORIZONTAL = true;

    /** The constant DEFAULT_INVERSE_RUNNING_DIRECTION */
    boolean DEFAULT_INVERSE_RUNNING_DIRECTION = false;

    /** The Constant DECIMAL_FORMAT_PATTERN. */
    String DECIMAL_FORMAT_PATTERN = "###.#"; //$NON-NLS-1$

    /** The Constant SERIES_TYPE_3D_ROTATION. */
    String SERIES_TYPE_3D_ROTATION = "VISUS3DROTATION";

    /** The Constant SERIES_TYPE_MPR_ROTATION. */
    String SERIES_TYPE_MPR_ROTATION = "VISUSMPRROTATION";

    /** The Constant SERIES_TYPE_MPR. */
    String SERIES_TYPE_MPR = "VISUSMPRSERIES";

    /** The Constant SERIES_TYPE_SCREEN_CAPTURE. */
    String SERIES_TYPE_SCREEN_CAPTURE = "SCREEN_CAPTURE";

    /** The Constant PROJECTION_MIN. */
    String PROJECTION_MIN = "MIN";

    /** The Constant PROJECTION_MIP. */
    String PROJECTION_MIP = "MIP";

    /** The Constant PROJECTION_MPR. */
    String PROJECTION_MPR = "MPR";

    /** The Constant RENDER_MODE_3D_VRT. */
    String RENDER_MODE_3D_VRT = "3D VRT";
    
    /** The Constant RENDER_MODE_STRETCHED_MPR. */
    String RENDER_MODE_STRETCHED_MPR = "STRETCHED MPR";

    /** The render mode straightened mpr. */
    String RENDER_MODE_STRAIGHTENED_MPR = "STRAIGHTENED MPR";

    /** The render mode curved cross section. */
    String RENDER_MODE_CURVED_CROSS_SECTION = "CURVED CROSS SECTION";

    /** The Constant STANDARD_IMAGE_COMMENT. */
    String STANDARD_IMAGE_COMMENT = "STANDARD_IMAGE_COMMENT";

    /**
     * The Constants for screen capture series.
     */
    String SCREEN_CAPTURE_PREFIX = "SC_";
    /**
     * Ends in a colon and a space, unlike the 3D label, so text appended to it is already
     * separated.
     */
    String SCREEN_CAPTURE_MPR_LABEL = "SC MPR : ";
    /**
     * No trailing separator; anything appended directly to this label runs on without a space.
     */
    String SCREEN_CAPTURE_3D_LABEL = "SC 3D VRT";

    /**
     * The right angle.
     */
    String RIGHT_ANGLE = "90";


    /** The Constant ZERO_ANGLE. */
    String ZERO_ANGLE = "0"; //$NON-NLS-1$

    /** The Constant CONFIGURATION_ELEMENT. */
    String CONFIGURATION_ELEMENT = "SeriesGeneratorConfiguration";

    /** The Constant SETTINGS_ENTRY_ELEMENT. */
    String SETTINGS_ENTRY_ELEMENT = "SeriesGeneratorSettingsEntry";

    /** The constant ORTHOGONAL_SETTINGS_ENTRY_ELEMENT. */
    String ORTHOGONAL_SETTINGS_ENTRY_ELEMENT = "OrthogonalSeriesSettingsEntry";

    /** The Constant SETTINGS_VALUES_ELEMENT. */
    String SETTINGS_VALUES_ELEMENT = "SettingsValues";

    /** The Constant NAME_ATTRIBUTE. */
    String NAME_ATTRIBUTE = "name";

    /** The Constant ROTATION_AXIS_HORIZONTAL_ATTRIBUTE. */
    String ROTATION_AXIS_HORIZONTAL_ATTRIBUTE = "rotationaxishorizontal";

    /** The Constant ROTATION_AXIS_VERTICAL_ATTRIBUTE. */
    String ROTATION_AXIS_VERTICAL_ATTRIBUTE = "rotationaxisvertical";

    /** The Constant ROTATION_STEP_ATTRIBUTE. */
    String ROTATION_STEP_ATTRIBUTE = "rotationstep";

    /** The Constant ROTATION_FROM_ATTRIBUTE. */
    String ROTATION_FROM_ATTRIBUTE = "rotationfrom";

    /** The Constant ROTATION_BY_ATTRIBUTE. */
    String ROTATION_BY_ATTRIBUTE = "rotationby";

    /** The Constant NUMBER_OF_IMAGES_ATTRIBUTE. */
    String NUMBER_OF_IMAGES_ATTRIBUTE = "noofimages";

    /** The constant ORIENTATION_BUTTON_INDEX_ATTRIBUTE. */
    String ORIENTATION_BUTTON_INDEX_ATTRIBUTE = "orientationButtonIndex";

    /** The constant IMAGE_SPACING_ATTRIBUTE. */
    String IMAGE_SPACING_ATTRIBUTE = "imageSpacing";

    /** The constant SLAB_WIDTH_ATTRIBUTE. */
    String SLAB_WIDTH_ATTRIBUTE = "slabWidth";

    /** The constant SAVE_SCOUT_IMAGE_ATTRIBUTE. */
    String SAVE_SCOUT_IMAGE_ATTRIBUTE = "saveScoutImage";

    /** The constant INVERSE_RUNNING_DIRECTION_ATTRIBUTE. */
    String INVERSE_RUNNING_DIRECTION_ATTRIBUTE = "inverseRunningDirection";

    /** The Constant ROTATION_FROM_CHECKBOX_ATTRIBUTE. */
    String ROTATION_FROM_CHECKBOX_ATTRIBUTE = "rotationfromcheckbox";

    /** The Constant FRAMES_PER_SECOND_ATTRIBUTE. */
    String FRAMES_PER_SECOND_ATTRIBUTE = "framespersecond";

    /** The constant VISIBILITY_OF_LINES_ATTRIBUTE. */
    String VISIBILITY_OF_LINES_ATTRIBUTE = "visibilityOfLines";

    /** The Constant ARE_YOU_SURE_MSG. */
    String ARE_YOU_SURE_MSG = "ARE_YOU_SURE_MSG";

    /** The Constant DELETE_MSG_TITLE. */
    String DELETE_MSG_TITLE = "DELETE_MSG_TITLE";

    /** The Constant MSG_CHANGE_LAYOUT. */
    String MSG_CHANGE_LAYOUT = "MSG_CHANGE_LAYOUT";

    /** The Constant MSG_CHANGE_LAYOUT_TITLE. */
    String MSG_CHANGE_LAYOUT_TITLE = "MSG_CHANGE_LAYOUT_TITLE";

    /** The Constant MSG_CHANGE_HANGING. */
    String MSG_CHANGE_HANGING = "MSG_CHANGE_HANGING";

    /** The Constant MSG_CHANGE_HANGING_TITLE. */
    String MSG_CHANGE_HANGING_TITLE = "MSG_CHANGE_HANGING_TITLE";

    /** The Constant UPDATE_DIALOG_ROTATION_PROGRESS_BAR. */
    String UPDATE_DIALOG_ROTATION_PROGRESS_BAR = "UPDATE_DIALOG_ROTATION_PROGRESS_BAR";

    /** The Constant UPDATE_DIALOG_ORTHO_PROGRESS_BAR. */
    String UPDATE_DIALOG_ORTHO_PROGRESS_BAR = "UPDATE_DIALOG_ORTHO_PROGRESS_BAR";

    /** The Constant UPDATE_IMAGE_TABLE. */
    String UPDATE_IMAGE_TABLE = "UPDATE_IMAGE_TABLE";

    /** The Constant IMAGE_TABLE_HEADER_VALUE. */
    String IMAGE_TABLE_HEADER_VALUE = "IMAGE_TABLE_HEADER_VALUE";

    /** The Constant LABEL_SERIES_DESCRIPTION. */
    String LABEL_SERIES_DESCRIPTION = "LABEL_SERIESDESCRIPTION";

    /** The Constant LABEL_RECONSTRUCTION_DIALOG_TITLE. */
    String LABEL_RECONSTRUCTION_DIALOG_TITLE = "LABEL_RECONSTRUCTIONDIALOGTITLE";

    /** The Constant TABPANE_ROTATION_SERIES. */
    String TABPANE_ROTATION_SERIES = "TABPANE_ROTATIONSERIES";

    /** The Constant TABPANE_ORTHO_SERIES. */
    String TABPANE_ORTHO_SERIES = "TABPANE_ORTHOSERIES";

    /** The Constant LABEL_SETTINGS_PANEL. */
    String LABEL_SETTINGS_PANEL = "LABEL_SETTINGSPANEL";

    /** The Constant LABEL_SAVED_SETTINGS. */
    String LABEL_SAVED_SETTINGS = "LABEL_SAVEDSETTINGS";

    /** The Constant LABEL_RECORD_TITLE. */
    String LABEL_RECORD_TITLE = "LABEL_RECORDTITLE";

    /** The Constant LABEL_ROTATION_AXIS_PANEL. */
    String LABEL_ROTATION_AXIS_PANEL = "LABEL_ROTATIONAXISPANEL";

    /** The Constant LABEL_STEP_SLIDER. */
    String LABEL_STEP_SLIDER = "LABEL_STEPSLIDER";

    /** The Constant LABEL_ROTATION_BY_TEXT_FIELD. */
    String LABEL_ROTATION_BY_TEXT_FIELD = "LABEL_ROTATIONBYTEXTFIELD";

    /** The Constant LABEL_ROTATION_NUMBER_OF_IMAGES_TEXT_FIELD. */
    String LABEL_ROTATION_NUMBER_OF_IMAGES_TEXT_FIELD = "LABEL_ROTATIONNUMBEROFIMAGESTEXTFIELD";

    /** The Constant LABEL_FRAMES_PER_SECOND_SLIDER. */
    String LABEL_FRAMES_PER_SECOND_SLIDER = "LABEL_FRAMESPERSECONDSSLIDER";

    /** The Constant LABEL_ROTATION_FROM_CHECKBOX. */
    String LABEL_ROTATION_FROM_CHECKBOX = "LABEL_ROTATIONFROMCHECKBOX";

    /** The constant OPTS_EXTENT. */
    String OPTS_EXTENT = "OPTS_EXTENT";

    /** The constant OPTS_SLAB_WIDTH. */
    String OPTS_SLAB_WIDTH = "OPTS_SLABWIDTH";

    /** The constant OPTS_IMAGE_SPACING. */
    String OPTS_IMAGE_SPACING = "OPTS_IMAGESPACING";

    /** The constant SELECTION_THRESHOLD_TWO. */
    int SELECTION_THRESHOLD_TWO = 2;

    /** The constant OPTS_NUMBER_OF_SLICES. */
    String OPTS_NUMBER_OF_SLICES = "OPTS_NUMBEROFSLICES";

    /** The constant OPTS_MM. */
    String OPTS_MM = "OPTS_MM";

    /** The constant OPTS_ORIENTATION. */
    String OPTS_ORIENTATION = "OPTS_ORIENTATION";

    /** The constant OPTS_SAVE_SCOUT. */
    String OPTS_SAVE_SCOUT = "OPTS_SAVESCOUT";

    /** The constant OPTS_SORTING. */
    String OPTS_SORTING = "OPTS_SORTING";

    /** The constant OPTS_SWITCH_VISIBILITY_CUTLINES. */
    String OPTS_SWITCH_VISIBILITY_CUTLINES = "OPTS_SWITCH_VISIBILITY_CUTLINES";

    /** The constant MSG_NOT_EQUIDISTANT_TITLE. */
    String MSG_NOT_EQUIDISTANT_TITLE = "MSG_NOT_EQUIDISTANT_TITLE";

    /** The constant MSG_NOT_EQUIDISTANT. */
    String MSG_NOT_EQUIDISTANT = "MSG_NOT_EQUIDISTANT";

    /** The constant MSG_OVERRIDE_EXISTING_SETTING. */
    String MSG_OVERRIDE_EXISTING_SETTING = "MSG_OVERRIDE_EXISTING_SETTING";

    /** The constant MSG_OVERRIDE_EXISTING_SETTING_TITLE. */
    String MSG_OVERRIDE_EXISTING_SETTING_TITLE = "MSG_OVERRIDE_EXISTING_SETTING_TITLE";

    /** The constant ZERO_INDEX. */
    int ZERO_INDEX = 0;

    /** The constant ONE_INDEX. */
    int ONE_INDEX = 1;
}
