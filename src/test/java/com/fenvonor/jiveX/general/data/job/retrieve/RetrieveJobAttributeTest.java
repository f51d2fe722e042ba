/*
 * Builds a retrieve job for one study UID, sets protocol and notify status after construction, and
 * checks that clone carries both into the copy.
 */
package com.fenvonor.jiveX.general.data.job.retrieve;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;

import org.junit.jupiter.api.Test;

import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;

/**
 * The copy of a retrieve job.
 */
class RetrieveJobAttributeTest {

	@Test
	void aCopyKeepsProtocolAndNotifyStatus() {
		RetrieveJobAttribute job = new RetrieveJobAttribute(new String[] {"1.2.3"}, "STUDY", "ORIGIN", "doe", "PACS",
				new JobProcessorDescription("RETRIEVE", "server", "retrieve"), new Date());
		// These two fields are set through setters rather than the constructor, which is why the
		// copy is checked for them.
		job.setProtocol(RetrieveJobConst.PROTOCOL_DICOM);
		job.setNotifyJobStatus("FINISHED");

		RetrieveJobAttribute copy = (RetrieveJobAttribute) job.clone();
		assertEquals(RetrieveJobConst.PROTOCOL_DICOM, copy.getProtocol());
		assertEquals("FINISHED", copy.getNotifyJobStatus());
	}
}
