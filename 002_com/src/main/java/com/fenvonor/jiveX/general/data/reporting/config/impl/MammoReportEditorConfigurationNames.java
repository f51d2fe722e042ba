package com.fenvonor.jiveX.general.data.reporting.config.impl;

/**
 * Range identifiers used as the values of MammoReportEditorConfiguration.oldToNewValues. Renaming
 * one changes what legacy identifiers map to. RANGE_ABSENCE_REASONS and RANGE_LATERALITY have no
 * legacy key there.
 */
public interface MammoReportEditorConfigurationNames {
	/** Identifier for the image quality range with acceptable image quality values */
	String RANGE_IMAGE_QUALITY = "imageQualities";

	/** Identifier for the assessments / recommendations ranges with acceptable values */
	String RANGE_COMMENDATIONS = "commendationValues";

	/** Identifier for the parenchym range with acceptable values */
	String RANGE_PARENCHYM = "parenchymValues";

	/** Identifier for the assessment / suspect grade ranges with acceptable values */
	String RANGE_SUSPECT_GRADES = "suspectGrades";

	/** Identifier for the assessments / lesion ranges with acceptable lesion values */
	String RANGE_LESION_VALUES = "lesionValues";

	/** Identifier for the prior images ranges with acceptable prior images values */
	String RANGE_PRIOR_IMAGES_VALUES = "priorImageValues";

	/** Identifier for the lesion localisation ranges with acceptable localisation values */
	String RANGE_LOCALISATION_VALUES = "localisationValues";

	/** Identifier for the absence reasons range */
	String RANGE_ABSENCE_REASONS = "absenceReasons";

	/** Identifier for the laterality attribute */
	String RANGE_LATERALITY = "lateralityValues";
}
