/*
 * Constant starting values for the prior-study options. They serve as field initialisers in
 * PriorStudiesConfiguration and, for the attribute values, as fallbacks when parsing
 * configuration.
 */
package com.fenvonor.jiveX.tools.priorstudies;

import com.fenvonor.jiveX.general.data.priorstudies.StudyDefinitionList;

public final class PriorStudiesDefaults {
	private PriorStudiesDefaults() {
	}
	public static final boolean USE_HANGING = false;
	public static final boolean ONLY_PREEXAM = false;
	public static final boolean ENABLE_MULTI_SERVER_QUERY_FOR_PREEXAMS = false;
	public static final boolean USE_USER_PROFILE = false;
	public static final boolean ALL_PREEXAM_MODALITIES = false;
	/**
	 * One preexam unless configured otherwise.
	 */
	public static final int NUMBER_OF_PREEXAMS = 1;
	public static final StudyDefinitionList STUDY_DEFINITION_LIST = null;
		// the study definition list here is set to null as default value.
}
