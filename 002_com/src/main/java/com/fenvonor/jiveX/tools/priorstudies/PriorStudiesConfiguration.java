/*
 * Mutable holder for the prior-study options read from configuration. Every field starts at its
 * value in PriorStudiesDefaults, so a new instance equals the defaults until setters change it.
 * PriorStudiesConfigurator fills it from a configuration element. toString lists each option under
 * its configuration attribute name.
 */
package com.fenvonor.jiveX.tools.priorstudies;

import com.fenvonor.jiveX.general.data.priorstudies.StudyDefinitionList;

public class PriorStudiesConfiguration {
	private boolean useHanging = PriorStudiesDefaults.USE_HANGING;
	private boolean onlyPreexam = PriorStudiesDefaults.ONLY_PREEXAM;
	private boolean enableMultiServerQueryForPreexams = PriorStudiesDefaults.ENABLE_MULTI_SERVER_QUERY_FOR_PREEXAMS;
	private boolean useUserProfile = PriorStudiesDefaults.USE_USER_PROFILE;
	private boolean allPreExamModalities = PriorStudiesDefaults.ALL_PREEXAM_MODALITIES;
	/**
	 * The setter accepts any int; no range is enforced here.
	 */
	private int numberOfPreExams = PriorStudiesDefaults.NUMBER_OF_PREEXAMS;
	/**
	 * Starts as the default list, which is null. The configurator replaces it only with a
	 * non-empty list.
	 */
	private StudyDefinitionList studyDefinitionList = PriorStudiesDefaults.STUDY_DEFINITION_LIST;
	public boolean isUseHanging() {
		return useHanging;
	}
	public void setUseHanging(boolean useHanging) {
		this.useHanging = useHanging;
	}
	public boolean isOnlyPreexam() {
		return onlyPreexam;
	}
	public void setOnlyPreexam(boolean onlyPreexam) {
		this.onlyPreexam = onlyPreexam;
	}
	public boolean isEnableMultiServerQueryForPreexams() {
		return enableMultiServerQueryForPreexams;
	}
	public void setEnableMultiServerQueryForPreexams(boolean enableMultiServerQueryForPreexams) {
		this.enableMultiServerQueryForPreexams = enableMultiServerQueryForPreexams;
	}
	public boolean isUseUserProfile() {
		return useUserProfile;
	}
	public void setUseUserProfile(boolean useUserProfile) {
		this.useUserProfile = useUserProfile;
	}
	public boolean isAllPreExamModalities() {
		return allPreExamModalities;
	}
	public void setAllPreExamModalities(boolean allPreExamModalities) {
		this.allPreExamModalities = allPreExamModalities;
	}
	public int getNumberOfPreExams() {
		return numberOfPreExams;
	}
	public void setNumberOfPreExams(int numberOfPreExams) {
		this.numberOfPreExams = numberOfPreExams;
	}
	/**
	 * Treats null and empty alike, so callers can test this instead of checking both.
	 */
	public boolean hasStudyDefinitionList() {
		return studyDefinitionList != null && studyDefinitionList.size() > 0;
	}
	public StudyDefinitionList getStudyDefinitionList() {
		return studyDefinitionList;
	}
	/**
	 * Accepts null or an empty list; hasStudyDefinitionList then returns false.
	 */
	public void setStudyDefinitionList(StudyDefinitionList studyDefinitionList) {
		this.studyDefinitionList = studyDefinitionList;
	}

	@Override
	public String toString() {
		// Produces one "attribute: value" line per option in the fixed order below, starting with
		// "useHanging: false" for a default instance, followed by the description of the study
		// definition list.
		return  PriorStudiesConfigurationAttributes.ATTRIBUTE_USE_HANGING + ": " + useHanging + System.lineSeparator()
				+ PriorStudiesConfigurationAttributes.ATTRIBUTE_ONLY_PREEXAM + ": " + onlyPreexam + System.lineSeparator()
				+ PriorStudiesConfigurationAttributes.ATTRIBUTE_ENABLE_MULTISERVERQUERY_FOR_PREEXAMS + ": " + enableMultiServerQueryForPreexams + System.lineSeparator()
				+ PriorStudiesConfigurationAttributes.ATTRIBUTE_USE_USER_PROFILE  + ": " + useUserProfile + System.lineSeparator()
				+ PriorStudiesConfigurationAttributes.ATTRIBUTE_ALL_PREEXAM_MODS  + ": " + allPreExamModalities + System.lineSeparator()
				+ PriorStudiesConfigurationAttributes.ATTRIBUTE_MAX_NUMBER_OF_PREEXAMS + ": " + numberOfPreExams + System.lineSeparator()
				+ StudyDefinitions.getSDListDescription(studyDefinitionList) + System.lineSeparator();
	}
}
