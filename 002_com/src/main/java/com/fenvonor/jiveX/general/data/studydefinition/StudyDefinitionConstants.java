/*
 * Holds shared, unchanging string names for study-definition settings, covering modality,
 * priority, hanging-protocol configuration and preliminary-enquiry options.
 */
package com.fenvonor.jiveX.general.data.studydefinition;

/**
 * Declared abstract, so it cannot be instantiated directly; it carries only static constants.
 */
public abstract class StudyDefinitionConstants {
 public static final String ALIAS = "alias";
 public static final String FORMODALITYNAME = "forModalityName";
 public static final String HPCONFIGURATION = "HangingProtocolConfiguration";
 public static final String HPCONFIGURATIONVALUE = "HangingProtocolConfigurationValue";
 public static final String MODALITY = "modality";
 public static final String PRIORITY = "priority";
 public static final String STUDYDESCRIPTION = "studydescription";

 /**
  * The preliminary-enquiry names mix capitalised names with short lower-case ones such as
  * dateRange and enabled, and each value differs from its constant's name.
  */
 public static final String PRELIMINARYENQUIRY = "PreliminaryEnquiry";
 public static final String PRELIMINARYENQUIRYDATERANGE = "dateRange";
 public static final String PRELIMINARYENQUIRYENABLED = "enabled";
 public static final String PRELIMINARYENQUIRYFROMDATE = "startingFromDate";
 public static final String PRELIMINARYENQUIRYLOADSTUDY = "LoadStudy";
 public static final String PRELIMINARYENQUIRYMAXNUMOFSTUDIES = "maxNumOfStudies";
 public static final String PRELIMINARYENQUIRYFILTERPRIORSTUDIES = "filterPriorStudies";
 public static final String PRELIMINARYENQUIRYADDITIONALCRITERIAPRIORSTUDIES = "PreliminaryEnquiryAdditionalCriteria";
 public static final String PRELIMINARYENQUIRYORDERED = "PreliminaryEnquiryOrdered";
 public static final String PRELIMINARYENQUIRY_HPSELECTION = "PreliminaryEnquiryHPSelection";

 public static final String HPSELECTION = "HangingProtocolSelection";

 /**
  * Belongs with the preliminary-enquiry names by its prefix, though it is declared apart from
  * them.
  */
 public static final String PRELIMINARYENQUIRYOLDESTSTUDY = "loadOldestStudy";
}
