/*
 * Builds a participant with one address and one information entry, and compares clones against it
 * with isModifiedWithDetails, as the participant dialog does before saving.
 */
package com.fenvonor.dicommail.data;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipantAddress;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipantInformation;

import org.junit.jupiter.api.Test;

/**
 * The participant dialog saves a participant only when isModifiedWithDetails reports the edited
 * copy as changed against the one the dialog was opened with.
 */
class DicomMailParticipantDetailsTest {

	/**
	 * Every part carries the participant ID "clinic", so that the address and information entries
	 * belong to the participant they are added to.
	 */
	private static DicomMailParticipantDetails participant() {
		final DicomMailParticipantDetails details = new DicomMailParticipantDetails();
		details.setParticipantID("clinic");
		final DicomMailParticipantAddress address = new DicomMailParticipantAddress();
		address.setParticipantID("clinic");
		address.setCity("Berlin");
		details.addDicomMailParticipantAddresses(address);
		final DicomMailParticipantInformation information = new DicomMailParticipantInformation();
		information.setParticipantID("clinic");
		information.setFax("030 1234");
		details.addDicomMailParticipantInformation(information);
		return details;
	}

	@Test
	void anEditedAddressOrInformationEntryCountsAsAChange() throws Exception {
		final DicomMailParticipantDetails opened = participant();

		// For the two checks below to report a change, clone must give the copy its own address
		// and information objects; if they were shared, an edit would show on both sides and they
		// would compare as equal.
		final DicomMailParticipantDetails unchanged = (DicomMailParticipantDetails) opened.clone();
		assertFalse(unchanged.isModifiedWithDetails(opened));

		final DicomMailParticipantDetails newCity = (DicomMailParticipantDetails) opened.clone();
		newCity.getDicomMailParticipantAddresses().get(0).setCity("Hamburg");
		assertTrue(newCity.isModifiedWithDetails(opened));

		final DicomMailParticipantDetails newFax = (DicomMailParticipantDetails) opened.clone();
		newFax.getDicomMailParticipantInformation().get(0).setFax("040 5678");
		assertTrue(newFax.isModifiedWithDetails(opened));
	}
}
