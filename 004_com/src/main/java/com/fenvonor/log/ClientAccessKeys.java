package com.fenvonor.log;

/**
 * Interface which defines the String Keys for field delimiting in the log files.
 * <p>
 *
 */
public interface ClientAccessKeys {

    // ------------- Common Client Access Logging key definitions ------------------

    public static final String enhancedLogMarker = "<ENHANCED_CLIENT_ACCESS_LOG>";

    // ------------- Applicable for both loggers -------------------------

    public final static String userLoginKey = "user.login";
    public final static String userFullNameKey = "user.fullname";

    public final static String actionKey = "action";

    public final static String instanceTypeKey = "instanceType";

    // ------------- Applicable for both loggers -------------------------

    // ------------- Applicable for Enhanced Client Access Logger --------

    public final static String aeTitleKey = "aetitle";

    /**
     * These keys belong to the enhanced part of a message, the text after enhancedLogMarker.
     */
    public final static String patientIdKey = "patient.id";
    public final static String patientNameKey = "patient.name";

    public final static String studyUidKey = "study.uid";
    public final static String accessionNumberKey = "accessionNumber";
    public final static String descriptionKey = "description";

    // ------------- Applicable for Enhanced Client Access Logger --------
}
