/*
 * Constants shared by DICOM mail send jobs: service names and type, the "Y"/"N" strings that
 * encode two-value flags, and the map keys under which each job value is stored.
 * DicomMailSCUJobAttribute implements this interface and so uses these names unqualified. Changing
 * a key string changes where values are looked up, so entries stored under the old string would no
 * longer be found.
 */
package com.fenvonor.jiveX.general.data.job.dicommailsend;

public interface DicomMailSCUJobConst 
{
	public static final String NAME = "DICOM Mail SCU Manager";
	public static final String DICOM_MAIL_SCP_SERVICE = "DICOM Mail SCP Service";
	public static final String DICOM_MAIL_SCU = "DICOM Mail SCU Service";
	public static final String SERVICE_TYPE = "DicomMailSCUService";
	
	// KEY_IMAGES
	public static final String KEY_IMAGES_Y = "Y";
	/**
	 * All four flag pairs use the same "Y"/"N" strings. The getters test only against the Y
	 * constant, so any other stored text reads as false.
	 */
	public static final String KEY_IMAGES_N = "N";
	
	// RESULT TEXT
	public static final String RESULT_TEXT_Y = "Y";
	public static final String RESULT_TEXT_N = "N";
	
	// SHORT RESULT TEXT
	public static final String SHORT_RESULT_TEXT_Y = "Y";
	public static final String SHORT_RESULT_TEXT_N = "N";
	
	public static final String ANONYMIZE_Y = "Y";
	public static final String ANONYMIZE_N = "N";
	
	// Key words to find values in database
	public static final String DB_dicomLevel = "dicomLevel";
	/**
	 * DicomMailSCUJobAttribute.clone also writes "dicomKeys" and "root" as literals, so these two
	 * strings must stay in step with that method.
	 */
	public static final String DB_keys = "dicomKeys";
	public static final String DB_root = "root";
	public static final String DB_target = "target";
	public static final String DB_compression = "compression";
	public static final String DB_transferDirectory = "transferDirectory";
	public static final String DB_keyImages = "keyImages";
	public static final String DB_resultText = "resultText";
	public static final String DB_shortResultText = "shortResultText";
	public static final String DB_anonymize = "anonymize";
	public static final String DB_numberOfImages = "numberOfImages";
	/**
	 * The stored key "imagesSent" differs from the constant's name; getSendedImages and
	 * setSendedImages both use it.
	 */
	public static final String DB_sendedImages = "imagesSent";
	public static final String DB_sendAccountID = "sendAccountId";
	public static final String DB_sendMailServerID = "sendMailServerId";
	public static final String DB_sendTargetAddress = "sendTargetAddress";
	public static final String DB_sendTargetKeyID = "sendTargetKeyId";
	public static final String DB_sendProtocolAddress = "sendProtocolAddress";
	public static final String DB_sendProtocolKeyID = "sendProtocolKeyId";
	public static final String DB_transferActionID = "transferActionId";
	/**
	 * Holds an Integer only when a positive timeout was set; otherwise the setter stores null.
	 */
	public static final String DB_transferErrorTimeOutSeconds= "transferErrorTimeOutSeconds";
	
	/**
	 * The descriptive keys from here on are plain strings read and written without defaults, so an
	 * unset one reads as null.
	 */
	public static final String DB_targetName = "targetName";
	public static final String DB_patientsName = "patientsName";
	public static final String DB_patientsID = "patientsID";
	public static final String DB_patientsBirthDate = "patientsBirthDate";
	public static final String DB_studyDate = "studyDate";
	public static final String DB_studyDescription = "studyDescription";
	public static final String DB_modalities = "modalities";
	public static final String DB_sendAccountName = "sendAccountName";
	public static final String DB_sendAccountAddress = "sendAccountAddress";
	public static final String DB_targetAddress = "targetAddress";
	public static final String DB_customProperties = "customProperties";
}
