/*
 * Holds one network and one participant together with the contacts accepted for that pair;
 * getDicomMailTargets creates one per network. Identity depends on network and participant only,
 * so adding contacts never changes hashCode or equals. The lookup methods scan the contact list
 * linearly.
 */
package com.fenvonor.dicommail.data;

import com.fenvonor.jiveX.general.data.pojo.DicomMailContact;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class DicomMailTarget implements Serializable
{
	private static final long serialVersionUID = 5771994334674490351L;

	private final DicomMailNetwork network;
	private final DicomMailParticipantDetails participant;
	
	private final List<DicomMailContact> contacts;
	
	public DicomMailTarget(final DicomMailNetwork network, final DicomMailParticipantDetails participant)
	{
		this.participant = participant;
		this.network = network;
		
		// The LinkedList keeps insertion order, which getFirstConnectionID depends on.
		this.contacts = new LinkedList<DicomMailContact>();
	}
	
	public final DicomMailNetwork getDicomMailNetwork()
	{
		return network;
	}
	
	public final DicomMailParticipantDetails getDicomMailParticipant()
	{
		return participant;
	}
	
	/**
	 * Rejects disabled contacts and contacts of another network or participant. At most one
	 * contact per account is kept, the first one added. Returns whether the contact was added; a
	 * null participant id on this target throws.
	 */
	public final boolean addDicomMailContact(final DicomMailContact contact)
	{
		// A null contact throws here; network and participant must be non-null for the check that
		// follows.
		final long jiveNetworkID = contact.getJiveNetworkID();
		final String participantID = contact.getParticipantID();
		
		final boolean accept = contact.isEnabled()
								&& jiveNetworkID == network.getJiveNetworkID()
								&& participant.getParticipantID().equals(participantID);
		
		if (!accept) return false;
		
		final long jiveAccountID = contact.getJiveAccountID();
		
		// only one contact per account
		boolean insert = true;
		
		// A linear scan over the accepted contacts for the same account id.
		for (DicomMailContact cmp : contacts)
		{
			if (jiveAccountID == cmp.getJiveAccountID())
			{
				insert = false;
				
				break;
			}
		}
		
		if (insert)
		{
			contacts.add(contact);
		}
		
		return insert;
	}

	/**
	 * Returns the live list; adding to it directly bypasses the checks in addDicomMailContact.
	 */
	public final List<DicomMailContact> getContacts()
	{
		return contacts;
	}
	
	/**
	 * Returns the first contact with this account id, or null if there is none. Given the rule in
	 * addDicomMailContact, there is at most one.
	 */
	public final DicomMailContact getContact(final long jiveAccountID)
	{
		for (DicomMailContact contact : contacts)
		{
			if (contact.getJiveAccountID() == jiveAccountID)
			{
				return contact;
			}
		}
		
		return null;
	}
	
	/**
	 * Matches on the contact id, not the account id.
	 */
	public final boolean containsJiveContactID(final long jiveContactID)
	{
		for (DicomMailContact contact : contacts)
		{
			if (contact.getJiveContactID() == jiveContactID)
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns the connection id of the first accepted contact, or null when there are no contacts;
	 * the loop never gets past its first element.
	 */
	public final String getFirstConnectionID()
	{
		for (DicomMailContact contact : contacts)
		{
			return contact.getConnectionID();
		}
		
		return null;
	}
	
	/**
	 * Calls equals on each contact's own connection id, so a contact whose connection id is null
	 * throws.
	 */
	public final boolean containsConnectionID(final String connectionID)
	{
		for (DicomMailContact contact : contacts)
		{
			if (contact.getConnectionID().equals(connectionID))
			{
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Built from network and participant only, matching equals.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((network == null) ? 0 : network.hashCode());
		result = prime * result + ((participant == null) ? 0 : participant.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		DicomMailTarget other = (DicomMailTarget) obj;
		
		if (network == null)
		{
			if (other.network != null) return false;
		}
		else if (!network.equals(other.network)) return false;
		
		if (participant == null)
		{
			if (other.participant != null) return false;
		}
		else if (!participant.equals(other.participant)) return false;
		
		return true;
	}
}
