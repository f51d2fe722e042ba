/*
 * Checks that ReportStudy counts series as the keys of its series-to-SOP map, so two series with
 * empty inner maps still count as two.
 */
package com.fenvonor.jiveX.general.data.reporting.model.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

/**
 * A study of a reporting request.
 */
class ReportStudyTest {

	@Test
	void theSeriesCountIsTheNumberOfSeriesInTheMap() {
		HashMap<String, HashMap<String, String>> seriesSOPMap = new HashMap<>();
		seriesSOPMap.put("1.2.3.1", new HashMap<>());
		seriesSOPMap.put("1.2.3.2", new HashMap<>());
		ReportStudy study = new ReportStudy();
		study.setSeriesSOPMap(seriesSOPMap);

		assertEquals(2, study.getNumberOfSeries());
	}
}
