/*
 * Checks that a DicomMailTarget for one network and one participant accepts a contact of that
 * network and refuses a contact of another one.
 */
package com.fenvonor.dicommail.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.jiveX.general.data.pojo.DicomMailContact;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;

import org.junit.jupiter.api.Test;

/**
 * A target holds the contacts of one participant on one network.
 */
class DicomMailTargetTest {

	/**
	 * Every contact here is enabled and belongs to participant "clinic", so the network ID is the
	 * only thing that differs between the two contacts below.
	 */
	private static DicomMailContact contact(final long jiveNetworkID, final long jiveAccountID) {
		final DicomMailContact contact = new DicomMailContact();
		contact.setJiveNetworkID(jiveNetworkID);
		contact.setJiveAccountID(jiveAccountID);
		contact.setParticipantID("clinic");
		contact.setEnabled(true);
		return contact;
	}

	@Test
	void aContactOfAnotherNetworkIsNotAdded() {
		final DicomMailNetwork network = new DicomMailNetwork();
		network.setJiveNetworkID(1L);
		final DicomMailParticipantDetails participant = new DicomMailParticipantDetails();
		participant.setParticipantID("clinic");
		final DicomMailTarget target = new DicomMailTarget(network, participant);

		// The first contact is on network 1, the target's network, and is added; the second, on
		// network 2, is refused and the list keeps one entry.
		assertTrue(target.addDicomMailContact(contact(1L, 10L)));
		assertFalse(target.addDicomMailContact(contact(2L, 20L)));
		assertEquals(1, target.getContacts().size());
	}
}
