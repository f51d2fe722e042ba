/*
 * Collects the shared constants of the vessel analysis function: a resource bundle name, a numeric
 * id and timeouts, command strings for views, actions, tools and sessions, status words, message
 * and error keys, argument keys and version keys. The command, status and message constants each
 * hold their own field name as their value. The opacity and CSI timeout values come from system
 * properties when the interface is first initialized, and the vessel names path is built from the
 * platform file separator.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.io.File;

public interface VesselConstants {

    /** resource bundle */
    String                     RESOURCE_BUNDLE                            = "com.fenvonor.jiveX.viewer.components.function.vessel.resources.VesselApplicationResources";

    /** vessel id */
    int                        VESSEL_ID                                  = 130367;

    /**
     * Fixed at compile time; unlike CSI_TIME_OUT further down, no system property can change it.
     */
    int                        DEFAULT_TIMEOUT                            = 300;

    /** vessel commands */
    String                     CMD_SHOW_VESSEL_FINDER                     = "CMD_SHOW_VESSEL_FINDER";
    /**
     * Each command's value equals its own field name, so a command string can be traced back to
     * its constant by name.
     */
    String                     CMD_SHOW_VESSEL_EDITOR                     = "CMD_SHOW_VESSEL_EDITOR";
    String                     CMD_SHOW_VESSEL_ANALYSIS                   = "CMD_SHOW_VESSEL_ANALYSIS";
    String                     CMD_SHOW_VESSEL_REPORT                     = "CMD_SHOW_VESSEL_REPORT";

    /** vessel action commands */
    String                     CMD_IDENTIFY_VESSEL                        = "CMD_IDENTIFY_VESSEL";
    String                     CMD_EXTEND_VESSEL                          = "CMD_EXTEND_VESSEL";
    String                     CMD_CLEAR_VESSEL                           = "CMD_CLEAR_VESSEL";

    String                     CMD_ADD_VESSEL                             = "CMD_ADD_VESSEL";
    String                     CMD_REMOVE_VESSEL                          = "CMD_REMOVE_VESSEL";
    String                     CMD_SHOW_VESSEL_TREE                       = "CMD_SHOW_VESSEL_TREE";

    /**
     * Stenosis, centerline, bone segmentation and report commands. The six values starting with
     * CMD_BONE_SEGMENTATION_ are separate from CMD_TOOL_BONE_SEGMENTATION below, which uses the
     * tool prefix.
     */
    String                     CMD_DSA_ANGIO_PRESET                       = "CMD_DSA_ANGIO_PRESET";
    String                     CMD_MANUAL_MEASURE_STENOSIS                = "CMD_MANUAL_MEASURE_STENOSIS";
    String                     CMD_SAVE_STENOSIS                          = "CMD_SAVE_STENOSIS";
    String                     CMD_REMOVE_STENOSIS                        = "CMD_REMOVE_STENOSIS";
    String                     CMD_SHOW_CENTERLINE                        = "CMD_SHOW_CENTERLINE";
    String                     CMD_BONE_SEGMENTATION_REMOVE_SELECTED      = "CMD_BONE_SEGMENTATION_REMOVE_SELECTED";
    String                     CMD_BONE_SEGMENTATION_KEEP_SELECTED        = "CMD_BONE_SEGMENTATION_KEEP_SELECTED";
    String                     CMD_BONE_SEGMENTATION_RESET                = "CMD_BONE_SEGMENTATION_RESET";
    String                     CMD_BONE_SEGMENTATION_SUBMIT               = "CMD_BONE_SEGMENTATION_SUBMIT";
    String                     CMD_BONE_SEGMENTATION_PRESET_SAVE          = "CMD_BONE_SEGMENTATION_PRESET_SAVE";
    String                     CMD_BONE_SEGMENTATION_USE_CLUT             = "CMD_BONE_SEGMENTATION_USE_CLUT";
    /**
     * Report navigation, edit and save commands; the report editor's OK and cancel commands are
     * defined separately further down.
     */
    String                     CMD_REPORT_NAVIGATE_UP                     = "CMD_REPORT_NAVIGATE_UP";
    String                     CMD_REPORT_NAVIGATE_DOWN                   = "CMD_REPORT_NAVIGATE_DOWN";
    String                     CMD_REPORT_EDIT                            = "CMD_REPORT_EDIT";
    String                     CMD_REPORT_SAVE                            = "CMD_REPORT_SAVE";

    /** tooling commands */
    String                     CMD_TOOL_LINEAR_MEASURE                    = "CMD_TOOL_LINEAR_MEASURE";
    String                     CMD_TOOL_POINT_MEASURE                     = "CMD_TOOL_POINT_MEASURE";
    String                     CMD_TOOL_ANGLE_MEASURE                     = "CMD_TOOL_ANGLE_MEASURE";
    String                     CMD_TOOL_TEXT_ANNOTATION                   = "CMD_TOOL_TEXT_ANNOTATION";
    String                     CMD_TOOL_FREEHAND_ANNOTATION               = "CMD_TOOL_FREEHAND_ANNOTATION";
    String                     CMD_TOOL_FREE_ROTATION                     = "CMD_TOOL_FREE_ROTATION";
    /**
     * The three 3D tools share the CMD_TOOL_3D_ prefix.
     */
    String                     CMD_TOOL_3D_SCALPEL                        = "CMD_TOOL_3D_SCALPEL";
    String                     CMD_TOOL_3D_LENS                           = "CMD_TOOL_3D_LENS";
    String                     CMD_TOOL_3D_CLIPPING_PLANE                 = "CMD_TOOL_3D_CLIPPING_PLANE";
    String                     CMD_TOOL_IMAGE_CAPTURE                     = "CMD_TOOL_IMAGE_CAPTURE";
    String                     CMD_TOOL_BONE_SEGMENTATION                 = "CMD_TOOL_BONE_SEGMENTATION";

    // Setting VESSEL TOOLS
    String                     CMD_TOOL_VESSEL_CROSS_SECTION              = "CMD_TOOL_VESSEL_CROSS_SECTION";
    /**
     * The vessel tool commands start with CMD_TOOL_VESSEL_, apart from the three
     * maximum-aneurysm-diameter commands and CMD_CLEAR_CONTOURS.
     */
    String                     CMD_TOOL_VESSEL_AUTO_MEASURE_STENOSIS      = "CMD_TOOL_VESSEL_AUTO_MEASURE_STENOSIS";
    String                     CMD_TOOL_VESSEL_AUTO_MEASURE_ANEURYSM      = "CMD_TOOL_VESSEL_AUTO_MEASURE_ANEURYSM";
    String                     CMD_TOOL_VESSEL_LENGTH_MEASURE             = "CMD_TOOL_VESSEL_LENGTH_MEASURE";
    String                     CMD_TOOL_VESSEL_ANGLE_MEASURE              = "CMD_TOOL_VESSEL_ANGLE_MEASURE";
    String                     CMD_TOOL_VESSEL_CONTOUR_EDITING_FREEHAND   = "CMD_TOOL_VESSEL_CONTOUR_EDITING_FREEHAND";
    String                     CMD_TOOL_VESSEL_CONTOUR_EDITING_PUCK       = "CMD_TOOL_VESSEL_CONTOUR_EDITING_PUCK";
    /**
     * The aneurysm diameter commands follow the measure, save and remove pattern of
     * CMD_MANUAL_MEASURE_STENOSIS, CMD_SAVE_STENOSIS and CMD_REMOVE_STENOSIS.
     */
    String                     CMD_MEASURE_MAXIMUM_ANEURYSM_DIAMETER      = "CMD_MEASURE_MAXIMUM_ANEURYSM_DIAMETER";
    String                     CMD_SAVE_MAXIMUM_ANEURYSM_DIAMETER         = "CMD_SAVE_MAXIMUM_ANEURYSM_DIAMETER";
    String                     CMD_REMOVE_MAXIMUM_ANEURYSM_DIAMETER       = "CMD_REMOVE_MAXIMUM_ANEURYSM_DIAMETER";
    String                     CMD_CLEAR_CONTOURS                         = "CMD_CLEAR_CONTOURS";

    /**
     * Connect, disconnect, resume and reconnect commands for the server session, kept apart from
     * the view and tool commands.
     */
    String                     CMD_CONNECT_TO_SERVER                      = "CMD_CONNECT_TO_SERVER";
    String                     CMD_DISCONNECT_SESSION                     = "CMD_DISCONNECT_SESSION";
    String                     CMD_RESUME_SESSION                         = "CMD_RESUME_SESSION";
    String                     CMD_RECONNECT_SESSION                      = "CMD_RECONNECT_SESSION";

    // Reset action command constant
    String                     VESSEL_ACTION_RESET                        = "VESSEL_ACTION_RESET";

    String                     CMD_REPORT_EDITOR_OK                       = "CMD_REPORT_EDITOR_OK";
    String                     CMD_REPORT_EDITOR_CANCEL                   = "CMD_REPORT_EDITOR_CANCEL";
    /**
     * Status words carry no CMD_ prefix, so none of them equals any command value above.
     */
    String                     VIEWER_CONNECTED                           = "VIEWER_CONNECTED";
    String                     SERVER_ALIVE                               = "SERVER_ALIVE";
    String                     LOAD                                       = "LOAD";
    String                     COMPLETED                                  = "COMPLETED";
    String                     PROGRESS                                   = "PROGRESS";
    String                     STARTED                                    = "STARTED";

    /** resource message keys */
    String                     MSG_LOAD_IMAGES                            = "MSG_LOAD_IMAGES";
    /**
     * Unlike the SUV keys, message keys have no kind prefix such as "message."; the key text is
     * the field name itself.
     */
    String                     MSG_CONNECT_TO_SERVER                      = "MSG_CONNECT_TO_SERVER";
    String                     MSG_PROCESS_IMAGES                         = "MSG_PROCESS_IMAGES";
    String                     MSG_PROCESS_VESSEL                         = "MSG_PROCESS_VESSEL";
    String                     MSG_BONESEGMENTATION                       = "MSG_BONESEGMENTATION";
    String                     MSG_VESSEL_CONTOUR_CALC                    = "MSG_VESSEL_CONTOUR_CALC";
    String                     MSG_VESSEL_REPORT_EDIT_CANCEL              = "MSG_VESSEL_REPORT_EDIT_CANCEL";
    /**
     * Three seed prompts (first, last and extension) are followed by failed, cancelled and partial
     * segmentation keys.
     */
    String                     MSG_VESSEL_SEGM_SELECT_FIRST_SEED          = "MSG_VESSEL_SEGM_SELECT_FIRST_SEED";
    String                     MSG_VESSEL_SEGM_SELECT_LAST_SEED           = "MSG_VESSEL_SEGM_SELECT_LAST_SEED";
    String                     MSG_VESSEL_SEGM_SELECT_EXT_SEED            = "MSG_VESSEL_SEGM_SELECT_EXT_SEED";
    String                     MSG_VESSEL_SEGM_FAILED                     = "MSG_VESSEL_SEGM_FAILED";
    String                     MSG_VESSEL_SEGM_CANCELLED                  = "MSG_VESSEL_SEGM_CANCELLED";
    String                     MSG_VESSEL_SEGM_PARTIAL                    = "MSG_VESSEL_SEGM_PARTIAL";
    String                     MSG_VESSEL_APPLICATION_TIMEOUT_CONFIRM     = "MSG_VESSEL_APPLICATION_TIMEOUT_CONFIRM";
    String                     MSG_VESSEL_APPLICATION_TIMEOUT             = "MSG_VESSEL_APPLICATION_TIMEOUT";
    String                     MSG_VESSEL_APPLICATION_TITLE               = "MSG_VESSEL_APPLICATION_TITLE";
    String                     MSG_VESSEL_SERVER_TIMEOUT                  = "MSG_VESSEL_SERVER_TIMEOUT";
    /**
     * The license message and its title are separate keys, the same pairing as the _TITLE error
     * keys below.
     */
    String                     MSG_NO_VESSEL_LICENSE                      = "MSG_NO_VESSEL_LICENSE";
    String                     MSG_NO_VESSEL_LICENSE_TITLE                = "MSG_NO_VESSEL_LICENSE_TITLE";
    String                     MSG_WARNING                                = "MSG_WARNING";
    String                     MSG_REPORT_ASSESSMENT                      = "MSG_REPORT_ASSESSMENT";
    String                     MSG_REPORT_FINDINGS                        = "MSG_REPORT_FINDINGS";

    // Number of images loaded error message
    String                     ERR_WRONG_NUMBER_IMAGES                    = "ERR_WRONG_NUMBER_IMAGES";
    /**
     * Error keys pair a message with a _TITLE key, except the two UID errors and
     * ERR_NO_CONFIGURATION, which have no title key.
     */
    String                     ERR_WRONG_NUMBER_IMAGES_TITLE              = "ERR_WRONG_NUMBER_IMAGES_TITLE";

    String                     ERR_WRONG_SERIES_UID_LOADED                = "ERR_WRONG_SERIES_UID_LOADED";
    String                     ERR_WRONG_STUDY_UID_LOADED                 = "ERR_WRONG_STUDY_UID_LOADED";

    String                     ERR_WRONG_JAR_VERSION                      = "ERR_WRONG_JAR_VERSION";
    String                     ERR_WRONG_JAR_VERSION_TITLE                = "ERR_WRONG_JAR_VERSION_TITLE";

    String                     ERR_WRONG_CONFIGURATION                    = "ERR_WRONG_CONFIGURATION";
    String                     ERR_WRONG_CONFIGURATION_TITLE              = "ERR_WRONG_CONFIGURATION_TITLE";
    String                     ERR_NO_CONFIGURATION                       = "ERR_NO_CONFIGURATION";

    /** resource title keys */
    String                     TITLE_VESSEL_REPORT_EDITOR_DIALOG          = "TITLE_VESSEL_REPORT_EDITOR_DIALOG";

    /** vessel application arguments */
    String                     VESSEL_APPLICATION_CONFIGURATION           = "VesselApplicationConfiguration";
    /**
     * Argument keys are case sensitive as written. SERVER_URL_KEY and IS_WINDOWS_SYSTEM_KEY start
     * lower-case, while the others in this group start upper-case.
     */
    String                     SERIES_DESCRIPTION_KEY                     = "SeriesDescription";
    String                     IMAGE_PATH_KEY                             = "ImagePath";
    String                     SERVER_CONFIGURATION_KEY                   = "ServerConfiguration";
    String                     PREFERRED_SERVER_KEY                       = "PreferredServer";
    String                     SERVER_URL_KEY                             = "serverURL";
    String                     IS_WINDOWS_SYSTEM_KEY                      = "isWindowsSystem";

    /**
     * Dotted lower-case keys, in the same style as the version keys further down, sit next to
     * plain lower-case keys such as jivexcsimagepath.
     */
    String                     CSI_RESOLUTION_TOOLKIT_VERSION_KEY         = "csi.resolutiontoolkit.version";
    String                     JIVEX_CSI_IMAGE_PATH_KEY                   = "jivexcsimagepath";
    String                     CALGARY_IMAGE_PATH_KEY                     = "calgaryimagepath";
    String                     CALGARY_CONFIGURATION_KEY                  = "CalgaryConfiguration";
    /**
     * These are only setting names; DEFAULT_TIMEOUT and CSI_TIME_OUT are separate constants and do
     * not read these keys.
     */
    String                     APPLICATION_TIMEOUT_KEY                    = "applicationTimeout";
    String                     MESSAGE_TIMEOUT_KEY                        = "messageTimeout";

    /** defines the virtual path for the anatomical names */
    String                     VESSEL_NAMES_PATH                          = "jrl://vesselanalysis" + File.separator + "vesselnames.xml";

    /** defines the selected vessel opacity */
    double                     SELECTED_VESSEL_OPACITY                    = Double.parseDouble(System.getProperty(
                                                                                  "jx.vb.vesselAnalysis.selectedVesselOpacity",
                                                                                  "10.0d"));

    /** defines the csi timeout */
    int                        CSI_TIME_OUT                               = Integer.parseInt(System.getProperty(
                                                                                  "jx.vb.viewer3d.csiTimeOut", "180"));

    // version information keys
    String                     CSI_SERVER_VERSION_KEY                     = "csi.server.version";
    /**
     * Version and date keys share the dotted lower-case style of
     * CSI_RESOLUTION_TOOLKIT_VERSION_KEY.
     */
    String                     CSI_PUREWEB_CLIENT_VERSION_KEY             = "csi.purewebclient.version";
    String                     VESSEL_ANALYSIS_VERSION_KEY                = "vesselanalysis.version";
    String                     VESSEL_ANALYSIS_DATE_KEY                   = "vesselanalysis.date";

    // vessel table color chooser button text
    String                     VESSEL_TABLE_COLOR_CHOOSER_TEXT            = "VESSEL_TABLE_COLOR_CHOOSER_TEXT";
}
