package com.fenvonor.jiveX.general.data.studydefinition;

/**
 * This class holds the configuration parameter keys needed for StudyDefinitions.
 */
public abstract class StudyDefinitionConstants {

    /**
     * main study modality.
     */
    public static final String MODALITY = "modality";

    /**
     * main study study description.
     */
    public static final String STUDYDESCRIPTION = "studydescription";

    /**
     * alias name for hanging protocol.
     */
    public static final String ALIAS = "alias";

    /**
     * priority for hanging protocol list.
     */
    public static final String PRIORITY = "priority";

    /**
     * Name for HangingProtocolConfiguration.
     */
    public static final String HPCONFIGURATION = "HangingProtocolConfiguration";

    /**
     * config value name.
     */
    public static final String HPCONFIGURATIONVALUE = "HangingProtocolConfigurationValue";

    /**
     * for the forloadbasedon config.
     */
    public static final String FORMODALITYNAME = "forModalityName";

    /**
     * Preliminary study enquiry element
     */
    public static final String PRELIMINARYENQUIRY = "PreliminaryEnquiry";
    /**
     * orderedByDate Attribute
     */
    public static final String PRELIMINARYENQUIRYORDERED = "PreliminaryEnquiryOrdered";

    /**
     * maxNumOfStudies attribute
     */
    public static final String PRELIMINARYENQUIRYMAXNUMOFSTUDIES = "maxNumOfStudies";

    /**
     * startdate attribute
     */
    public static final String PRELIMINARYENQUIRYFROMDATE = "startingFromDate";

    /**
     * dateRange attribute
     */
    public static final String PRELIMINARYENQUIRYDATERANGE = "dateRange";

    /**
     * enabled / disabled attribute
     */
    public static final String PRELIMINARYENQUIRYENABLED = "enabled";

    /**
     * study element
     */
    public static final String PRELIMINARYENQUIRYLOADSTUDY = "LoadStudy";

    /**
     * defines the HangingProtocolSelection
     */
    public static final String PRELIMINARYENQUIRY_HPSELECTION = "PreliminaryEnquiryHPSelection";

    /**
     * element holding the hanging protocol selection criteria.
     */
    public static final String HPSELECTION = "HangingProtocolSelection";

    /**
     * if the oldest prior study should be loaded or not.
     */
    public static final String PRELIMINARYENQUIRYOLDESTSTUDY = "loadOldestStudy";

}
