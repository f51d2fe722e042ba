package com.fenvonor.jiveX.tools.priorstudies;

/**
 * Attribute and element names read by PriorStudiesConfigurator; renaming a value stops existing
 * configuration files from matching.
 */
public final class PriorStudiesConfigurationAttributes {
	/**
	 * Holds constants only and is not instantiable.
	 */
	private PriorStudiesConfigurationAttributes() {
	}
	/**
	* Boolean. If true, only the indications of current study are used (this is done by manually setting the
	* 'ignorePreviousStudies' property in a new StudyDefinition in the study definition list. If false,
	* indications are taken from old studies.
	* 
	* Defaults to false.
	*/
	public static final String ATTRIBUTE_USE_HANGING = "useHanging";
	/**
	 * Boolean. If true, only {@link #ATTRIBUTE_ALL_PREEXAM_MODS} preexams for each specified item of the hanging protocol are shown, otherwise {@link #ATTRIBUTE_MAX_NUMBER_OF_PREEXAMS} preexams for each specified item of the hanging protocol are shown. For the overall preexams (see {@link #ATTRIBUTE_ALL_PREEXAM_MODS}) this attribute is respected, too, but slightly differently:
	 * If it is true, only {@link #ATTRIBUTE_MAX_NUMBER_OF_PREEXAMS} preexams are shown in the overall preexam tab, otherwise {@link #ATTRIBUTE_MAX_NUMBER_OF_PREEXAMS} preexams are shown in each preexam tab.
	 * 
	 * Defaults to false.
	 */
	public static final String ATTRIBUTE_ONLY_PREEXAM = "onlyPreexam";
	
	/**
	 * Boolean.<br>
	 * If set to <code>true</code>, all preexams will be shown per modality defined in the definition lists tab and items
	 * defined in the definition lists. The maximum number of preexams is set in {@value #ATTRIBUTE_MAX_NUMBER_OF_PREEXAMS}. 
	 * If false, only one preexam per item is shown.
	 */
	public static final String ATTRIBUTE_ALL_PREEXAM_MODS = "allPreExamModalities";
	/**
	 * Integer.<br>
	 * Defines the maximum number of preexams to be shown if {@value #ATTRIBUTE_ALL_PREEXAM_MODS} is set to <code>true</code>.
	 */
	public static final String ATTRIBUTE_MAX_NUMBER_OF_PREEXAMS = "maxNumberOfPreExams"; 
	/**
	 * Attribute for using multi server query for prefetching mechanism.
	 */
	public static final String ATTRIBUTE_ENABLE_MULTISERVERQUERY_FOR_PREEXAMS = "EnableMultiServerQueryForPreexams"; 
	/**
	 * If true, the old profile settings governing the preexam determination are used instead of the new configuration element.
	 * Defaults to false.
	 */
	public static final String ATTRIBUTE_USE_USER_PROFILE = "UseUserProfile";
	
	/**
	 * Child element whose HangingProtocolConfigurationValue entries readPrefetch turns into study
	 * definitions.
	 */
	public static final String ELEMENT_PREFETCH = "Prefetch";
}
