package com.fenvonor.jiveX.general.data.storagepool.integrity;

/**
 * Status codes run from 1 to 20 without gaps. Each check uses a pair: the odd value means
 * searching for repair jobs and the next even value means processing the jobs found. The Series
 * and Images checks repeat for the Image, SR, PS and KO tables in that order, four codes per
 * table. Missing Studies in Series and missing Patients in Study have one pair each. Interface
 * constants are compile-time constants and are copied into the classes that use them, so
 * renumbering requires those classes to be rebuilt as well.
 */
public interface ConsistencyJobCreatorStatusCode
{
	//---------- Integrity check related status codes ----------
	 /**
	  * The consistency job creator service is currently searching for 'missing Series in Image table repair jobs'.
	   */
	public static final int SEARCH_FOR_MISSING_SERIES_IN_IMAGE_TABLE 		= 1;
	/**
	 * The consistency job creator service is currently processing 'missing Series in Image table repair jobs'.
	  */
	public static final int PROCESSING_MISSING_SERIES_IN_IMAGE_TABLE 		= 2;
	 /**
	  * The consistency job creator service is currently searching for 'missing Images in Image table repair jobs'.
	   */
	public static final int SEARCH_FOR_IMAGES_MISSING_IN_IMAGE_TABLE 		= 3;
	/**
	 * The consistency job creator service is currently processing 'missing Images in Image table repair jobs'.
	  */
	public static final int PROCESSING_IMAGES_MISSING_IN_IMAGE_TABLE 		= 4;
	
	/**
	  * The consistency job creator service is currently searching for 'missing Series in SR table repair jobs'.
	   */
	public static final int SEARCH_FOR_MISSING_SERIES_IN_SR_TABLE 			= 5;
	/**
	 * The consistency job creator service is currently processing 'missing Series in SR table repair jobs'.
	  */
	public static final int PROCESSING_MISSING_SERIES_IN_SR_TABLE 			= 6;
	 /**
	  * The consistency job creator service is currently searching for 'missing Images in SR table repair jobs'.
	   */
	public static final int SEARCH_FOR_IMAGES_MISSING_IN_SR_TABLE 			= 7;
	/**
	 * The consistency job creator service is currently processing 'missing Images in SR table repair jobs'.
	  */
	public static final int PROCESSING_IMAGES_MISSING_IN_SR_TABLE 			= 8;

	/**
	  * The consistency job creator service is currently searching for 'missing Series in PS table repair jobs'.
	   */
	public static final int SEARCH_FOR_MISSING_SERIES_IN_PS_TABLE 			= 9;
	/**
	 * The consistency job creator service is currently processing 'missing Series in PS table repair jobs'.
	  */
	public static final int PROCESSING_MISSING_SERIES_IN_PS_TABLE 			= 10;
	 /**
	  * The consistency job creator service is currently searching for 'missing Images in PS table repair jobs'.
	   */
	public static final int SEARCH_FOR_IMAGES_MISSING_IN_PS_TABLE			= 11;
	/**
	 * The consistency job creator service is currently processing 'missing Images in PS table repair jobs'.
	  */
	public static final int PROCESSING_IMAGES_MISSING_IN_PS_TABLE 			= 12;
	
	/**
	  * The consistency job creator service is currently searching for 'missing Series in KO table repair jobs'.
	   */
	public static final int SEARCH_FOR_MISSING_SERIES_IN_KO_TABLE 			= 13;
	/**
	 * The consistency job creator service is currently processing 'missing Series in KO table repair jobs'.
	  */
	public static final int PROCESSING_MISSING_SERIES_IN_KO_TABLE 			= 14;
	 /**
	  * The consistency job creator service is currently searching for 'missing Images in KO table repair jobs'.
	   */
	public static final int SEARCH_FOR_IMAGES_MISSING_IN_KO_TABLE			= 15;
	/**
	 * The consistency job creator service is currently processing 'missing Images in KO table repair jobs'.
	  */
	public static final int PROCESSING_IMAGES_MISSING_IN_KO_TABLE 			= 16;
	

	/**
	  * The consistency job creator service is currently searching for 'missing Studies in Series table repair jobs'.
	   */
	public static final int SEARCH_FOR_MISSING_STUDIES_IN_SERIES_TABLE		= 17;
	/**
	 * The consistency job creator service is currently processing 'missing Studies in Series table repair jobs'.
	  */
	public static final int PROCESSING_MISSING_STUDIES_IN_SERIES_TABLE 		= 18;


	/**
	  * The consistency job creator service is currently searching for 'missing Patients in Study table repair jobs'.
	   */
	public static final int SEARCH_FOR_MISSING_PATIENTS_IN_STUDY_TABLE		= 19;
	/**
	 * The consistency job creator service is currently processing 'missing Patients in Study table repair jobs'.
	  */
	public static final int PROCESSING_MISSING_PATIENTS_IN_STUDY_TABLE 		= 20;
}
