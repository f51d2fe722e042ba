package com.fenvonor.jiveX.tools.hangingprotocol;

/**
 * Names of the XML tags and attributes read and written by StudyDefinitionListFactory. Names are
 * matched by exact string equality, so changing a value stops existing configurations from being
 * recognised.
 */
public abstract class HangingProtocolConstants
{
	/**  XML-Tag of the HangingProtocol configuration values */
	public static final String HANGING_PROTOCOL_CONFIGURATION = "HangingProtocolConfiguration";
	/**  XML-Tag of a single HangingProtocol configuration values */
	public static final String HANGING_PROTOCOL_CONFIGURATION_VALUE = "HangingProtocolConfigurationValue";
	/** alias of a hanging protocol */
	public static final String ALIAS = "alias";
	public static final String FOR_MODALITY_NAME = "forModalityName";
	/** key of the modality attribute */
	public static final String MODALITY = "modality";
	/** key of the study description attribute */
	public static final String STUDY_DESCRIPTION = "studydescription";
	/** XML-Tag for all configuration data necessary to load a prior study */
	public static final String PRELIMINARY_ENQUIRY = "PreliminaryEnquiry";
	/** key of the date range attribute */
	public static final String DATE_RANGE = "dateRange";
	/** key of the enabled attribute */
	public static final String ENABLED = "enabled";
	/** key of the start date attribute */
	public static final String STARTING_FROM_DATE = "startingFromDate";
	/** XML-Tag used to define the modality/description combination of the prior study. */
	public static final String LOAD_STUDY = "LoadStudy";
	/** key of the maximum number of studies attribute */
	public static final String MAX_NUM_OF_STUDIES = "maxNumOfStudies";
	/** Define if all prior studies should be ordered by date time. */
	public static final String PRELIMINARY_ENQUIRY_ORDERED = "PreliminaryEnquiryOrdered";
	/**
	 * Element whose enabled attribute sets whether prior studies matching the selection criteria
	 * are loaded.
	 */
	public static final String PRELIMINARY_ENQUIRY_HP_SELECTION = "PreliminaryEnquiryHPSelection";
	/**
	 * Element holding the StudyCriteria children of a hanging protocol.
	 */
	public static final String HANGING_PROTOCOL_SELECTION = "HangingProtocolSelection";
	/**
	 * Attribute for the protocol priority. When it is missing the parser uses Integer.MAX_VALUE.
	 */
	public static final String PRIORITY = "priority";
	/**
	 * Attribute read with Boolean.valueOf into setLoadIncludeLastStudy.
	 */
	public static final String LOAD_OLDEST_STUDY = "loadOldestStudy";
}
