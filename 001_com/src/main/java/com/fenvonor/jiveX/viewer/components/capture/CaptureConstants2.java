/*
 * Holds the string names and two integer values shared by the capture components, with no state or
 * behavior; the private constructor keeps the class from being instantiated. FIRST_ACTION,
 * PREV_ACTION, NEXT_ACTION, ADD_ACTION and DLG_ACTION are the names CaptureControlModel gives its
 * actions and registers them under in the captures resource registry. The remaining strings are
 * plain keys for icons, tooltips, modes, text and preferences, and nothing here checks or
 * interprets them.
 */
package com.fenvonor.jiveX.viewer.components.capture;

public class CaptureConstants2
{
    /**
     * Private and empty, so callers can only use the static fields.
     */
    private CaptureConstants2()
    {
       //not called
    }

    /**
     * Action names double as registry keys, so two actions must not share the same string.
     */
    public static final String ORDER_UP_ACTION = "CAPTURE_ORDER_UP";
    public static final String ORDER_DOWN_ACTION = "CAPTURE_ORDER_DOWN";
    public static final String TRASH_ACTION = "CAPTURE_TRASH";
    public static final String EDIT_ACTION = "CAPTURE_EDIT";
    public static final String RESET_SORTING_ACTION = "CAPTURE_RESETSORTING";
    public static final String CLOSE_DLG_ACTION = "CAPTURE_CLOSE_DLG";
    public static final String ADD_ACTION = "CAPTURE_ADD";
    public static final String FIRST_ACTION = "CAPTURE_FIRST";
    public static final String NEXT_ACTION = "CAPTURE_NEXT";
    public static final String PREV_ACTION = "CAPTURE_PREV";
    public static final String DLG_ACTION = "CAPTURE_DLG";

    /**
     * Kept apart from the button actions above, with the same CAPTURE_ prefix.
     */
    public static final String ACTIVE_INDEX_ACTION = "CAPTURE_ACTIVEINDEX";

    public static final String OWN_CAPTURES = "owncaptures";
    public static final String ALL_CAPTURES = "allcaptures";
    public static final String SERIES_ICON = "seriesICO";

    public static final String FILTER_MAIN_STUDY_ACTION = "CAPTURE_FILTERMAINSTUDY";

    public static final String SORT_NEW_TO_OLD_ACTION = "CAPTURE_SORT_NEW_TO_OLD";

    /**
     * Four mode names that share the CAPTURES_MODE_ prefix, unlike the CAPTURE_ prefix of the
     * action names.
     */
    public static final String MODE_REF_IMAGE = "CAPTURES_MODE_REFIMG";
    public static final String MODE_REF_SERIES = "CAPTURES_MODE_REFSER";
    public static final String MODE_REF_STUDY = "CAPTURES_MODE_REFSTU";
    public static final String MODE_ALL = "CAPTURES_MODE_ALL";



    public static final String PATIENT_TEXT = "TXT_PATIENT";


    public static final String STUDY_TEXT = "TXT_STUDY";

    public static final int KIND_ONE = 1;
   public static final int KIND_TWO = 2;

   public static final String WARN_SYMBOL_SMALL_ICON = "warnsymbol_small";
   /**
    * The first key is the general tooltip, and the REASON keys each name a separate cause string.
    */
   public static final String TOOLTIP_MAY_NOT_BE_RESTORABLE = "TOOLTIP_CAPTURE_MAY_NOT_BE_RESTORABLE";
   public static final String TOOLTIP_REASON_NEWER_CLIENT = "TOOLTIP_REASON_NEWERCLIENT";
   public static final String TOOLTIP_REASON_FUSION = "TOOLTIP_REASON_FUSION";
   public static final String TOOLTIP_REASON_TOMO= "TOOLTIP_REASON_TOMO";
   public static final String TOOLTIP_REASON_VRT = "TOOLTIP_REASON_VRT";
   public static final String TOOLTIP_REASON_CMPR = "TOOLTIP_REASON_CMPR";
   public static final String TOOLTIP_REASON_MPR = "TOOLTIP_REASON_MPR";

   /**
    * Group name used as a plain string, with no prefix.
    */
   public static final String GENERAL_GROUP = "General";



   // key entries for preferences / local parameters:
   // show Create Captures button at all ?
   public static final String SHOW_CREATE_BUTTON_KEY = "showCreateCaptureButton";

   // Show only captures for main study or captures for all studies ?
   public static final String SHOW_ONLY_MAIN_STUDY_KEY = "showCapturesOnlyForMainStudy";

   // load only own captures first ?
   public static final String LOAD_FIRST_ONLY_OWN_KEY = "loadFirstOnlyOwnCaptures";

   // sort new (upper) > old (lower) or old > new ?
   public static final String SORT_NEW_TO_OLD_KEY = "sortCapturesNewToOld";

}
