package com.fenvonor.dicomTk.util;

/**
 * Interface to define vendor related constants.
 */
public interface VendorConstants
{
  /** UID root of Jive, clinical and technical UIDs */
  public static final String VENDOR_UID_ROOT = "1.2.276.0.50";
  /**
   * VENDOR_UID_ROOT plus one more component. It is spelled out literally, so editing the root does
   * not change it.
   */
  public static final String VENDOR_UID_ROOT_SUB = "1.2.276.0.50.001";

  /** Private UID root */
  public static final String VENDOR_UID_PRIVATE_ROOT = "1.2.276.0.50.49999001";
  
  /** UID root 9 */
  public static final String VENDOR_UID_ROOT_9 = "1.2.276.0.50.9";

  /** UID 49333001 */
  public static final String VENDOR_UID_49333001 = "1.2.276.0.50.49333001";

  /** UID root for clinical UIDs */
  public static final String CLINICAL_UID_ROOT = "2.16.124.113543.6003";

  /** Product name */
  public static final String PRODUCT_NAME_JIVEX = "JIVEX";

  /** Technical UIDs (1.2.276.0.50.51...): */
  public static final String VENDOR_UID_51 = "1.2.276.0.50.51";

  /**
   * Each entry is VENDOR_UID_51 extended by ".1.n", written out in full. A change to VENDOR_UID_51
   * must be repeated here by hand.
   */
  public static final String VENDOR_UID_51_1_1 = "1.2.276.0.50.51.1.1";
  public static final String VENDOR_UID_51_1_2 = "1.2.276.0.50.51.1.2";
  public static final String VENDOR_UID_51_1_3 = "1.2.276.0.50.51.1.3";
  public static final String VENDOR_UID_51_1_4 = "1.2.276.0.50.51.1.4";
  public static final String VENDOR_UID_51_1_5 = "1.2.276.0.50.51.1.5";

  /**
   * The ".2.n" branch under VENDOR_UID_51, also written in full.
   */
  public static final String VENDOR_UID_51_2_1 = "1.2.276.0.50.51.2.1";
  public static final String VENDOR_UID_51_2_2 = "1.2.276.0.50.51.2.2";

  /** Literal UIDs (1.2.276.0.50.54...): */
  public static final String VENDOR_UID_54 = "1.2.276.0.50.54";

  /**
   * Extends VENDOR_UID_54 by ".54.2.1", written in full.
   */
  public static final String VENDOR_UID_54_54_2_1 = "1.2.276.0.50.54.54.2.1";

  /** Implementation UID version */
  public static final String IMPLEMENTATION_UID_VERSION = "1.2.276.0.50.20100301.5.0";

  /** Toolkit: */
  public static final String TOOLKIT_NAME = "JIVEX_TK";
  /**
   * Equals the version suffix in TOOLKIT_LABEL_5_0. Both are literals, so they must be updated
   * together.
   */
  public static final String TOOLKIT_VERSION = "5.0";
  public static final String TOOLKIT_LABEL_5_0 = "JIVEX_TK_5.0";
  
  /** Older toolkit version */
  public static final String TOOLKIT_LABEL_4_4 = "JIVEX_TK4.4";
  /**
   * Holds the same text as TOOLKIT_LABEL_5_0. TOOLKIT_LABEL_4_4 differs in form, with no
   * underscore before its version.
   */
  public static final String TOOLKIT_LABEL_5_0_ALT = "JIVEX_TK_5.0";
  
  /** Organization: */
  public static final String ORGANIZATION_NAME = "Acme Imaging Co - Germany";
  /**
   * Differs in text from ORGANIZATION_NAME, so the two are not interchangeable in comparisons.
   */
  public static final String ORGANIZATION_TRANSFER_NAME = "Acme Imaging Labs - Germany";
  public static final String SERVER_NAME = "JiveX Communication Server";

  /** Series description for changes: */
  public static final String CHANGE_SERIES_DESCRIPTION = "Acme Change";

  /** Preview series: */
  public static final String PREVIEW_SERIES_DESCRIPTION = "Acme Preview Data";

  /** UID 20000808: */
  public static final String VENDOR_UID_20000808 = "1.2.276.0.50.20000808.3.0";

  /** Second product name */
  public static final String PRODUCT_NAME_JIVEX_2 = "JIVEX";

  /** allocate maximum buffer */
  public static final int MAX_BUFFER_SIZE = 32768;

  /** Dicom root uid */
  public static final String DICOM_UID_ROOT = "1.2.840.10008";
  
  /**
   * Default Port number for dicom connection 
   */
  public static final int DEFAULT_PORT = 104;
  
  /** DICOM Application Context Name. */
  public static final String DICOM_APPLICATION_CONTEXT_UID = "1.2.840.10008.3.1.1.1";	
  
  // this property stores the starting time of the move 
  public static final String KEY_MOVE_START_TIME_HOUR = "KEY_MOVE_START_TIME_HOUR";
  
  // this property stores the mode of the move
  public static final String KEY_MOVE_MODE = "KEY_MOVE_MODE";

  // time attribute of the move element
  public static final String MOVE_TIME_ATTRIBUTE = "time";
  
  // value of the move mode for a move
  public static final String MOVE_MODE_VALUE = "move";
  
  // this property stores the starting minutes of the move
  public static final String KEY_MOVE_START_TIME_MINUTES = "MOVE_START_TIME_KEY_MINUTES";

  /** Key for property "frame of reference required (for scouts)" */
  public static final String FRAME_OF_REFERENCE_REQUIRED_KEY 
      = "com.fenvonor.jiveX.viewer.components.scouts.frameofreferencerequired";

  /** ISO_IR_100, SpecificCharacterSet attribute */
  public static final String CHARSET_ISO_IR_100 = "ISO_IR 100";
  
  /** Coding Scheme header description. */
  public static final String HEADER_CODING_DESCRIPTION = "Acme Imaging Co - Germany - Header";
  
  /** Private coding scheme code. */
  public static final String PRIVATE_CODING_SCHEME_CODE = "99_ACME";
  
  /** Coding scheme name. */ 
  public static final String CODING_SCHEME_NAME = "Acme Coding Scheme";
  
}
