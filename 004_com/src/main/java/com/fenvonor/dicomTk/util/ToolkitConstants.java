package com.fenvonor.dicomTk.util;

/**
 * Constants only; a class implementing this interface can use the names unqualified.
 */
public interface ToolkitConstants {

    /**
     * The vendor, toolkit, build and archive UIDs below are all built by appending to this root,
     * so changing it changes every one of them.
     */
    public static final String ROOT_UID =                       "1.2.276.0.50";         // UID root prefix

    public static final String VENDOR_UID =                     ROOT_UID + ".001";      // DICOM UID Prefix
    public static final String VENDOR_PRIVATE_UID =             ROOT_UID + ".49999001"; // Prefix for private uids
    public static final String VENDOR_SHORT_UID =               ROOT_UID + ".9";        // DICOM short UID Prefix
    public static final String VENDOR_SECONDARY_UID =           ROOT_UID + ".49333001"; // SOPs belonging to other classes that are causally related to the class currently supported.
    /**
     * Unlike the UIDs around it, this one is not derived from ROOT_UID.
     */
    public static final String IMPLEMENTATION_UID = "2.16.124.113543.6003";
    public static final String PRODUCT_NAME =                   "JIVEX";                // Product Name

    // Toolkit UIDs
    public static final String TOOLKIT_UID =                    ROOT_UID + ".51";
    /**
     * Resolves to ROOT_UID + ".51.1.1"; the sibling prefixes differ only in their last component.
     */
    public static final String TOOLKIT_CLASS_UID =              TOOLKIT_UID + ".1.1";   // DICOM UID Prefix of the Toolkit for Class UIDs
    public static final String TOOLKIT_SERVICE_UID =            TOOLKIT_UID + ".1.2";   // DICOM UID Prefix of the Toolkit for Service UIDs
    public static final String TOOLKIT_PROFILE_UID =            TOOLKIT_UID + ".1.3";   // DICOM UID Prefix of the Toolkit for Profile UIDs
    public static final String TOOLKIT_TRANSFER_UID =           TOOLKIT_UID + ".1.4";   // DICOM UID Prefix of the Toolkit for Transfer UIDs
    public static final String TOOLKIT_OPTION_UID =             TOOLKIT_UID + ".1.5";   // DICOM UID Prefix of the Toolkit for Option UIDs

    public static final String TOOLKIT_STUDY_UID =              TOOLKIT_UID + ".2.1";   // DICOM UID Prefix of the Toolkit for Study UIDs
    public static final String TOOLKIT_SERIES_UID =             TOOLKIT_UID + ".2.2";

    public static final String TOOLKIT_NAME =                   "JIVEX_TK";
    public static final String VERSION =                        "5.0";
    public static final String LEGACY_TOOLKIT_VERSION =         "JIVEX_TK4.4";
    /**
     * TOOLKIT_NAME, an underscore and VERSION. It is also used as the DICOM implementation version
     * name, which the standard limits to 16 characters.
     */
    public static final String TOOLKIT_VERSION_STRING =         TOOLKIT_NAME + "_" + VERSION;
    public static final String IMPLEMENTATION_VERSION_NAME =    TOOLKIT_VERSION_STRING;
    /**
     * The int is appended as its decimal digits, and VERSION brings its own dot, so the UID ends
     * in two more components. VERSION must stay dot-separated digits to keep this a valid UID.
     */
    public static final String BUILD_UID =                      ROOT_UID + "." + 20100301 + "." + VERSION;
    public static final String MANUFACTURER =                   "Example Imaging Ltd - Germany";
    public static final String TECH_TRANSFER_NAME =             "Example Imaging Research - Germany";
    public static final String SERVER_NAME =                    "JiveX Communication Server";
    public static final String CHANGE_LABEL =                   "Example Imaging Change";
    public static final String PREVIEW_DATA_LABEL =             "Example Imaging Preview Data";
    public static final String ARCHIVE_UID =                    ROOT_UID + ".20000808.3.0"; // Archive UID prefix
    public static final String PRODUCT_ID =                     "JIVEX";          // Product ID

    /**
     * In bytes, which is 32 KiB.
     */
    public static final int MAX_PDU_LENGTH =                    32768; // Maximum PDU Length (before answer)
    public static final String DICOM_UID_ROOT =                 "1.2.840.10008";
    /**
     * The well-known DICOM port. It is below 1024, so listening on it usually needs elevated
     * rights on Unix-like systems.
     */
    public static final int DICOM_PORT =                        104;
    public static final String DICOM_APPLICATION_CONTEXT_UID =  "1.2.840.10008.3.1.1.1";

    // key for node attribute in config file
    public static final String MOVE_START_TIME_HOUR_KEY =       "KEY_MOVE_START_TIME_HOUR";
    public static final String MOVE_MODE_KEY =                  "KEY_MOVE_MODE";
    public static final String TIME_KEY =                       "time";
    public static final String MOVE_KEY =                       "move";
    public static final String MOVE_START_TIME_MINUTES_KEY =    "MOVE_START_TIME_KEY_MINUTES";
    public static final String FRAME_OF_REFERENCE_REQUIRED_KEY ="com.fenvonor.jiveX.viewer.components.scouts.frameofreferencerequired";

    /**
     * DICOM Specific Character Set term for ISO 8859-1 (Latin-1).
     */
    public static final String CHARSET_ISO_IR_100 =             "ISO_IR 100";
    public static final String HEADER_CODING_SCHEME_NAME =      "Example Imaging Ltd - Germany - Header";
    public static final String CODING_SCHEME_DESIGNATOR =       "99_VISUS";
    public static final String CODING_SCHEME_LABEL =            "Example Imaging Coding Scheme";

}// end ToolkitConstants
