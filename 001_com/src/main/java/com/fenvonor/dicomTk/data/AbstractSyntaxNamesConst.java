package com.fenvonor.dicomTk.data;

/**
 * Abstract syntax UIDs.
 */
public interface AbstractSyntaxNamesConst extends BaseAbstractSyntaxNamesConst {

    /** Basic Study Content Notification. */
    @Deprecated
    String BASIC_STUDY_CONTENT_NOTIFICATION = "1.2.840.10008.1.9";
    /** Patient Root QR Information Model - GET. */
    @Deprecated
    String PATIENT_ROOT_QR_INFORMATION_GET = "1.2.840.10008.5.1.4.1.2.1.3";
    /** Study Root QR Information Model - GET. */
    @Deprecated
    String STUDY_ROOT_QR_INFORMATION_GET = "1.2.840.10008.5.1.4.1.2.2.3";
    /** Patient Study Only QR Information Model - GET. */
    @Deprecated
    String PATIENT_STUDY_ONLY_QR_INFORMATION_GET = "1.2.840.10008.5.1.4.1.2.3.3";
    /** Patient Root QR Information Model - MOVE. */
    @Deprecated
    String PATIENT_ROOT_QR_INFORMATION_MOVE = "1.2.840.10008.5.1.4.1.2.1.2";
    /** Study Root QR Information Model - MOVE. */
    @Deprecated
    String STUDY_ROOT_QR_INFORMATION_MOVE = "1.2.840.10008.5.1.4.1.2.2.2";
    /** Patient Study Only QR Information Model - MOVE. */
    @Deprecated
    String PATIENT_STUDY_ONLY_QR_INFORMATION_MOVE = "1.2.840.10008.5.1.4.1.2.3.2";
    
    /** Patient Root QR Information Model - FIND. */
    @Deprecated
    String PATIENT_ROOT_QR_INFORMATION_FIND = "1.2.840.10008.5.1.4.1.2.1.1";
    /** Study Root QR Information Model - FIND. */
    @Deprecated
    String STUDY_ROOT_QR_INFORMATION_FIND = "1.2.840.10008.5.1.4.1.2.2.1";
    /** Patient Study Only QR Information Model - FIND. */
    @Deprecated
    String PATIENT_STUDY_ONLY_QR_INFORMATION_FIND = "1.2.840.10008.5.1.4.1.2.3.1";
    
   /** Storage Commitment Push Model. */
    @Deprecated
   String STORAGE_COMMITMENT_PUSH_MODEL = "1.2.840.10008.1.20.1";
   
    /** Private abstract syntax mask. */
    String VISUS_ALL = "1.2.276.0.50.9999";
    
    /** Private data change service. */
    String VISUS_DATA_CHANGE = "1.2.276.0.50.1.22";
    
    /** Private capture service. */
    String VISUS_CAPTURE = "1.2.276.0.50.1.33";

    /** Private presentation state. */
    String VISUS_PS = "1.2.276.0.50.1.34";

    /** Private key object selection. */
    String VISUS_KO = "1.2.276.0.50.1.35";

    /** Private structured report. */
    String VISUS_SR = "1.2.276.0.50.1.36";
    
    /** Private encapsulated document. */
    String VISUS_ENCAPSULATED_DOCUMENT = "1.2.276.0.50.1.37";
    
    /** Private statistic data. */
    String VISUS_STATISTIC_DATA = "1.2.276.0.50.1.38";  
    
    /** Private CSI bookmark. */
    @Deprecated
    String VISUS_CSI_BOOKMARK = "1.2.276.0.50.1.39";
   
    
}
