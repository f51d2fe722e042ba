/*
 * Saves a study definition list holding one definition with automatic use off to a configuration
 * element and parses it back through StudyDefinitionListFactory. The test checks that the flag is
 * still false.
 */
package com.fenvonor.jiveX.general.data.studydefinition;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.fenvonor.jiveX.general.criteria.StudyCriteriaUtil;
import com.fenvonor.jiveX.general.data.priorstudies.StudyDefinition;
import com.fenvonor.jiveX.general.data.priorstudies.StudyDefinitionList;

/**
 * Saving and reading back the study definitions of the image cache.
 */
class StudyDefinitionListFactoryTest {

	@Test
	void aDefinitionNotUsedAutomaticallyStaysSoAfterSaving() throws Exception {
		StudyDefinitionList list = new StudyDefinitionList();
		// The list holds exactly one definition, with a single CT Head criterion, so index 0 below
		// reads that same definition back.
		list.addStudyDefinition(new StudyDefinition("CT manual", 1, false,
				new ArrayList<>(Arrays.asList(StudyCriteriaUtil.createStudyCriteria("CT", "Head")))));

		StudyDefinitionList read = StudyDefinitionListFactory.fromConfigurationElement(
				StudyDefinitionListFactory.toConfigurationElement(list));

		assertFalse(read.getAllStudyDefinitions().get(0).isUseAutomatically());
	}
}
