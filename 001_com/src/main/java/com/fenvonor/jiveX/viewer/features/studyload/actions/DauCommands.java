/*
 * Holds the string keys that the study-load feature uses for its commands, icons, texts and
 * component names; it has only constants and a private constructor, so it is never instantiated.
 * LOAD is suffixed with a study UID for per-study actions, and NOTIFY names both the notify action
 * and its toggle icon. The two popup caption keys serve as component names and, with ".NAME"
 * appended, as text lookup keys.
 */
package com.fenvonor.jiveX.viewer.features.studyload.actions;

public class DauCommands {

    public static final String GENERAL_ACTIVATION               = "CMD_DAU_GENERAL_ACTIVE";
    public static final String GENERAL_INTERVAL_LABEL           = "CMD_DAU_GENERAL_INTERVAL_LBL";
    public static final String GENERAL_INTERVAL                 = "CMD_DAU_GENERAL_INTERVAL";
    public static final String NEW_STUDIES_ACTIVATION           = "CMD_DAU_SHOW_NEW_STUDIES";
    public static final String NEW_STUDIES_URGENCY              = "CMD_DAU_AUTO_LOAD_NEW_STUDIES";
    public static final String UPDATED_STUDIES_ACTIVATION       = "CMD_DAU_SHOW_NEW_IMAGES";
    public static final String UPDATED_STUDIES_URGENCY          = "CMD_DAU_AUTO_LOAD_NEW_IMAGES";
    public static final String OK_BUTTON                        = "CMD_DAU_OK";
    public static final String CANCEL_BUTTON                    = "CMD_DAU_CANCEL";
    public static final String NOTIFY                           = "CMD_DAU_NOTIFY";
    public static final String LOAD                             = "CMD_DAU_LOAD";
    public static final String POST_LOAD                        = "CMD_DAU_POST_LOAD";
    public static final String NEW_STUDIES_POPUP_CAPTION        = "CMD_DAU_NEWSTUDIES_CAPTION";
    public static final String UPDATED_STUDIES_POPUP_CAPTION    = "CMD_DAU_UPDATEDSTUDIES_CAPTION";
    public static final String DAU_DIALOG_TITLE                 = "CMD_DAU_DIALOGTITLE";

    private DauCommands()  {}
}
