/*
 * Shared constants for the toolkit: object identifier roots, identifiers composed from them,
 * version and implementation strings, coded text values, and the defaults DicomNode falls back to
 * when configuration omits a value. Because this is an interface, every field is implicitly public
 * static final. Composed values are built by string concatenation, so changing a root or VERSION
 * changes every value built from it.
 */
package com.fenvonor.dicomTk.util;

public interface DicomParameter {

	public static final String JIVEX_DICOM_ROOT = "1.2.276.0.50";
	public static final String DICOM_ROOT_MAATZ = "1.2.276.0.50.001";
	public static final String DICOM_ROOT_MAATZ_NEW = "1.2.276.0.50.49999001";
	public static final String DICOM_ROOT_TAR = "1.2.276.0.50.9";
	public static final String DICOM_ROOT_ADV = "1.2.276.0.50.49333001";
	
	public static final String VOXAR_DICOM_ROOT = "2.16.124.113543.6003";


	public static final String JIVE_NAMESPACE_ID = "JIVEX";

	/**
	 * The child roots below append .1.n to this root for entity kinds and .2.n for message and
	 * query identifiers.
	 */
	public static final String JIVE_HL7_UNIVERSAL_ROOT_ID = "1.2.276.0.50.51";
	public static final String JIVE_PATIENT_UNIVERSAL_ROOT_ID = JIVE_HL7_UNIVERSAL_ROOT_ID + ".1.1";
	public static final String JIVE_VISIT_UNIVERSAL_ROOT_ID = JIVE_HL7_UNIVERSAL_ROOT_ID + ".1.2";
	public static final String JIVE_MOVEMENT_UNIVERSAL_ROOT_ID = JIVE_HL7_UNIVERSAL_ROOT_ID + ".1.3";
	public static final String JIVE_STUDY_UNIVERSAL_ROOT_ID = JIVE_HL7_UNIVERSAL_ROOT_ID + ".1.4";
	public static final String JIVE_SERIES_UNIVERSAL_ROOT_ID = JIVE_HL7_UNIVERSAL_ROOT_ID + ".1.5";

	public static final String JIVEX_HL7_MESSAGE_ROOT_UID = JIVE_HL7_UNIVERSAL_ROOT_ID + ".2.1";
	public static final String JIVEX_HL7_QUERY_ROOT_UID = JIVE_HL7_UNIVERSAL_ROOT_ID + ".2.2";


	public static final String JIVEX_TK = "JIVEX_TK";
	/**
	 * VERSION feeds JIVEX_TK_VERSION ("JIVEX_TK_4.7"), IMPLEMENTATION_VERSION_NAME and the tail of
	 * IMPLEMENTATION_CLASS_UID. VERSION44 uses a literal prefix with no underscore, which gives
	 * "JIVEX_TK4.4".
	 */
	public static final String VERSION = "4.7";
	public static final String VERSION44 = "JIVEX_TK" + "4.4";
	public static final String JIVEX_TK_VERSION = JIVEX_TK+ "_"+VERSION;

	public static final String IMPLEMENTATION_VERSION_NAME = JIVEX_TK_VERSION;

	public static final String IMPLEMENTATION_CLASS_UID = JIVEX_DICOM_ROOT + ".20100301." + VERSION;

	public static final String MANUFACTURER = "VISUS Technology Transfer - Germany";
	public static final String MANUFACTURERS_MODEL_NAME = "JiveX Communication Server";
	public static final String VISUS_PRIVATE_CREATOR_DATA_ELEMENT_CHANGE  = "Visus Change";
	public static final String VISUS_PRIVATE_CREATOR_PREVIEW_DATA   = "Visus Preview Data";


	public static final String IMPLEMENTATION_CLASS_UID_OLD = DICOM_ROOT_MAATZ
	+ ".20000808.3.0";

	/**
	 * AE_TITLE, MAXPDUSIZE and JIVEXPORT are what DicomNode passes as fallbacks for the calling AE
	 * title, PDU size and port.
	 */
	public static final String AE_TITLE = "JIVEX";
	public static final int MAXPDUSIZE = 32768;
	public static final String DICOM_ROOT = "1.2.840.10008";
	public static final int JIVEXPORT = 104;

	/**
	 * Built by appending a fixed suffix to DICOM_ROOT, so it follows any change to that root.
	 */
	public static final String APPLICATION_CONTEXT_NAME = DICOM_ROOT
			+ ".3.1.1.1";

	public static final String KEY_MOVE_START_TIME_HOUR = "KEY_MOVE_START_TIME_HOUR";
	public static final String KEY_MOVE_MODE = "KEY_MOVE_MODE";
	public static final String VALUE_MOVE_MODE_TIME = "time";
	public static final String VALUE_MOVE_MODE_MOVE = "move";
	public static final String KEY_MOVE_START_TIME_MINUTES = "MOVE_START_TIME_KEY_MINUTES";

	public static final String FRAME_OF_REFERENCE_REQUIRED = "com.fenvonor.jiveX.viewer.components.scouts.frameofreferencerequired";
	public static final String CHAR_SET_ISO_IR_100 = "ISO_IR 100";

	public static final String PRIVATE_TAG_MARKER = "VISUS Technology Transfer - Germany - Header";

	public static final String VISUS_CODING_SCHEME_DESIGNATOR = "99_VISUS";
	public static final String VISUS_CODING_SCHEME_NAME = "VISUS Coding Scheme";

}
