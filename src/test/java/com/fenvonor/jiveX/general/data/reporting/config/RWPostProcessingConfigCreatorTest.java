/*
 * Turns a post-processing config into its saved form with one create overload and parses that back
 * with the other. It then checks that the print job flag and service name survive.
 */
package com.fenvonor.jiveX.general.data.reporting.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fenvonor.jiveX.general.data.reporting.config.impl.ReportWorkflowPostProcessingConfig;

/**
 * Saving and reading back the post-processing settings of a reporting application.
 */
class RWPostProcessingConfigCreatorTest {

	@Test
	void thePrintJobSettingsSurviveSaving() throws Exception {
		ReportWorkflowPostProcessingConfig cfg = new ReportWorkflowPostProcessingConfig();
		cfg.setCreatePrintJob(true);
		cfg.setPrintJobServiceName("Printing");

		// The inner create turns the config into its saved form, and the outer create parses that
		// form into a new config object.
		ReportWorkflowPostProcessingConfig read = RWPostProcessingConfigCreator.create(RWPostProcessingConfigCreator.create(cfg));

		assertTrue(read.isCreatePrintJob());
		assertEquals("Printing", read.getPrintJobServiceName());
	}
}
