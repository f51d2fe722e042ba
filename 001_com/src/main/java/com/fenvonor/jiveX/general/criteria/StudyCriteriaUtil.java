/*
 * Builds the legacy main-study criteria: a modality adapter followed by a study-description
 * adapter, each with a random UUID, in the order isOldStudyCriteria expects.
 */
package com.fenvonor.jiveX.general.criteria;

import com.fenvonor.dicomTk.DicomTagNames;

import java.util.UUID;

public class StudyCriteriaUtil {

	public static StudyCriteria createStudyCriteria(String modality, String studyDescription) {
		
		StudyCriteria studyCriteria =  new StudyCriteria(true);
		studyCriteria.add(new CriterionResolverAdapter(UUID.randomUUID(), DicomTagNames.TAG_modality.toString(), modality));
		studyCriteria.add(new CriterionResolverAdapter(UUID.randomUUID(), DicomTagNames.TAG_studyDescription.toString(), studyDescription));
		
		return studyCriteria;
	}
	
}
