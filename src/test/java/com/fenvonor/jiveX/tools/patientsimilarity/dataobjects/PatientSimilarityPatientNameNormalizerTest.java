/*
 * Checks that extractDicomPersonName reads only the part of a person name before the first "=".
 * The caret-separated family and given names become the complete normalized name, and the text
 * after "=" adds no further name components.
 */
package com.fenvonor.jiveX.tools.patientsimilarity.dataobjects;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenvonor.jiveX.tools.patientsimilarity.configuration.PatientSimilarityConfiguration;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import org.junit.jupiter.api.Test;

/**
 * DICOM person names with a further (ideographic) representation after "=".
 */
class PatientSimilarityPatientNameNormalizerTest {

	@Test
	void otherRepresentationIsNotReadAsFurtherComponents() {
		Logger logger = LoggerFactory.getInstance("jx.test.patientsimilarity");
		PatientSimilarityConfiguration config = new PatientSimilarityConfiguration(logger, null);
		PatientSimilarityPatientObject patient = new PatientSimilarityPatientObject();
		patient.setPatientsName("Yamada^Tarou=山田^太郎");

		PatientSimilarityPatientNameNormalizer.extractDicomPersonName(patient, logger, config);

		// The name is compared in lower case, so the letter case the normalizer produces does not
		// affect the result.
		assertEquals("yamada tarou", patient.getNormalizedPatientName().getCompleteName().toLowerCase());
	}
}
