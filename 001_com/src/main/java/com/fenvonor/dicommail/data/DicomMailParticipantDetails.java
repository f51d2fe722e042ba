/*
 * Extends a participant with four lists: addresses, informations, references and DICOM mail
 * contacts. From the contacts it builds one DicomMailTarget per known network and selects the send
 * details of the accounts assigned to a network. Organisation paths are built by following parent
 * ids upward. Referenced participants are resolved from the participant's own references, or else
 * from the nearest ancestor that has any. The copy constructor copies list contents but shares
 * their elements, while clone makes a deep copy through serialization.
 */
package com.fenvonor.dicommail.data;

import com.fenvonor.jiveX.general.data.pojo.DicomMailContact;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipant;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipantAddress;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipantInformation;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipantReference;
import com.fenvonor.tools.io.Serialization;
import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DicomMailParticipantDetails extends DicomMailParticipant implements Cloneable
{
	private static final long serialVersionUID = -2102134105557737659L;
	
	private List<DicomMailParticipantAddress> addresses;
	private List<DicomMailParticipantInformation> informations;
	
	private List<DicomMailParticipantReference> references;
	private List<DicomMailContact> dicomMailContacts;
	
	/**
	 * Each constructor runs initialize after super, so the lists are never null; the copy
	 * constructor fills them afterwards.
	 */
	public DicomMailParticipantDetails()
	{
		initialize();
	}
	
	public DicomMailParticipantDetails(final DicomMailParticipant participant)
	{
		super(participant);
		initialize();
	}
	
	/**
	 * The lists are new but hold the same element objects as details. With a null details the
	 * lists stay empty.
	 */
	public DicomMailParticipantDetails(final DicomMailParticipantDetails details)
	{
		super(details);
		initialize();
			
		if (details != null)
		{
			copyLists(details);
		}
	}
	
	private void initialize()
	{
		addresses = new ArrayList<>(0);
		informations = new ArrayList<>(0);
		references = new ArrayList<>(0);
		dicomMailContacts = new ArrayList<>(0);
	}
	
	private void copyLists(DicomMailParticipantDetails details)
	{
		addresses.addAll(details.addresses);
		informations.addAll(details.informations);
		references.addAll(details.references);
		dicomMailContacts.addAll(details.dicomMailContacts);
	}
	
	/**
	 * Null addresses are skipped; the same holds for the other three add methods.
	 */
	public final void addDicomMailParticipantAddresses(final DicomMailParticipantAddress address)
	{
		if (address != null)
		{
			addresses.add(address);
		}
	}
	
	/**
	 * Returns the live list; the other list getters do the same.
	 */
	public final List<DicomMailParticipantAddress> getDicomMailParticipantAddresses()
	{
		return addresses;
	}
	
	public void addDicomMailParticipantInformation(DicomMailParticipantInformation information)
	{
		if (information != null)
		{
			informations.add(information);
		}
	}
	
	public final List<DicomMailParticipantInformation> getDicomMailParticipantInformation()
	{
		return informations;
	}
	
	public final void addDicomMailParticipantReference(final DicomMailParticipantReference reference)
	{
		if (reference != null)
		{
			references.add(reference);
		}
	}
	
	public final List<DicomMailParticipantReference> getDicomMailParticipantReferences()
	{
		return references;
	}
	
	public final void addDicomMailContact(DicomMailContact contact)
	{
		if (contact != null)
		{
			dicomMailContacts.add(contact);	
		}
	}
	
	public final List<DicomMailContact> getDicomMailContacts()
	{
		return dicomMailContacts;
	}
	
	/**
	 * False when this participant is disabled or has no contacts. Otherwise true if any contact's
	 * account id is in the set; unlike getDicomMailTargets, disabled contacts also count here.
	 */
	public final boolean containsAccountID(final Set<Long> jiveAccountIDs)
	{
		if (!isEnabled() || dicomMailContacts.isEmpty()) return false;
		
		for (DicomMailContact contact : dicomMailContacts)
		{
			if (jiveAccountIDs.contains(contact.getJiveAccountID())) return true;
		}
		
		return false;
	}
	
	/**
	 * Groups enabled contacts by network id, with one target per network id present in networks;
	 * contacts on unknown networks are dropped. The target may still reject a contact for another
	 * participant id, or keep only the first contact per account. Example: contacts on networks 1,
	 * 1 and 2 with only network 1 known give one target holding the first two. Order follows
	 * HashMap iteration, and a disabled participant gives an empty list.
	 */
	public final List<DicomMailTarget> getDicomMailTargets(final Map<Long, DicomMailNetwork> networks)
	{
		final Map<Long, DicomMailTarget> targets = new HashMap<>(); // jive_network_id, target
		
		if (isEnabled())
		{
			if (!dicomMailContacts.isEmpty())
			{
				for (DicomMailContact contact : dicomMailContacts)
				{
					if (contact.isEnabled())
					{
						final Long jiveNetworkID = contact.getJiveNetworkID();
						DicomMailTarget target = targets.get(jiveNetworkID);
					
						if (target == null)
						{
							final DicomMailNetwork network = networks.get(jiveNetworkID);
						
							if (network != null)
							{
								target = new DicomMailTarget(network, this);
								targets.put(jiveNetworkID, target);
							}
						}
					
						if (target != null)
						{
							target.addDicomMailContact(contact);
						}
					}
				}	
			}
		}
		
		return new ArrayList<>(targets.values());
	}
	
	/**
	 * Collects send details for enabled contacts on the given network, in contact order.
	 * Duplicates are removed by equals, which compares account id only. Unlike
	 * getDicomMailTargets, this does not check whether the participant itself is enabled, and
	 * contacts whose account is missing from allAccounts are skipped.
	 */
	public final List<DicomMailAccountSendDetails> getAssignedDicomMailAccountSendDetails(final Map<Long, DicomMailAccountSendDetails> allAccounts, final long jiveNetworkID)
	{
		final List<DicomMailAccountSendDetails> accounts = new LinkedList<>();
		
		for (DicomMailContact contact : dicomMailContacts)
		{
			if (contact.isEnabled() && jiveNetworkID == contact.getJiveNetworkID())
			{
				final DicomMailAccountSendDetails account = allAccounts.get(contact.getJiveAccountID());
				
				if (account != null && !accounts.contains(account))
				{
					accounts.add(account);
				}
			}
		}
		
		return accounts;
	}

	public final String getDisplayName()
	{
		return getDisplayName(this);
	}

	/**
	 * Joins title, given name and name, skipping any part that StringTool.isDefined rejects. "Dr",
	 * "Ann" and "Lee" give "Dr Ann Lee"; an undefined name leaves a trailing space, as in "Dr Ann
	 * ". No defined parts give "".
	 */
	public static final String getDisplayName(final DicomMailParticipant participant)
	{
		final StringBuilder sb = new StringBuilder();

		final String title = participant.getTitle();
		final String givenName = participant.getGivenname();
		final String name = participant.getName();

		if (StringTool.isDefined(title))
		{
			sb.append(title);
			sb.append(" ");
		}

		if (StringTool.isDefined(givenName))
		{
			sb.append(givenName);
			sb.append(" ");
		}

		if (StringTool.isDefined(name))
		{
			sb.append(name);
		}

		return sb.toString();
	}

	/**
	 * Returns the ancestor names from the root down to the direct parent, joined by " / ", without
	 * this participant's own name. If parent of this is B, parent of B is A, and A has no parent,
	 * the result is "A / B". When the parent is not found the result is "".
	 */
	public final String createOrganisationPath(final List<DicomMailParticipantDetails> participants)
	{
		StringBuilder path = createOrganisationPath(getParentID(), participants);
		
		if (path == null)
		{
			path = new StringBuilder();
		}
		
		return path.toString();
	}
	
	/**
	 * null means no ancestor was found, so the caller starts a new builder; otherwise it appends a
	 * separator before its own name. This list version only rejects a null parentID, while the map
	 * version also rejects any id that StringTool.isDefined rejects. Parent ids must not form a
	 * cycle, or the recursion never ends.
	 */
	private StringBuilder createOrganisationPath(final String parentID, final List<DicomMailParticipantDetails> participants)
	{
		if (parentID != null)
		{
			for (DicomMailParticipant participant : participants)
			{
				if (parentID.equals(participant.getParticipantID()))
				{
					StringBuilder path = createOrganisationPath(participant.getParentID(), participants);
					
					if (path == null)
					{
						path = new StringBuilder();
					}
					else
					{
						path.append(" / ");
					}
					
					path.append(participant.getName());
					
					return path;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Same result as the list version, but each level is looked up in the map instead of by a
	 * linear scan.
	 */
	public final String createOrganisationPath(final Map<String, DicomMailParticipantDetails> iD2Participant)
	{
		StringBuilder path = createOrganisationPath(getParentID(), iD2Participant);
		
		if (path == null)
		{
			path = new StringBuilder();
		}
		
		return path.toString();
	}
	
	private StringBuilder createOrganisationPath(final String parentID, final Map<String, DicomMailParticipantDetails> iD2Participant)
	{
		if (StringTool.isDefined(parentID))
		{
			final DicomMailParticipantDetails details = iD2Participant.get(parentID);
			
			if (details != null)
			{
				StringBuilder path = createOrganisationPath(details.getParentID(), iD2Participant);
				
				if (path == null)
				{
					path = new StringBuilder();
				}
				else
				{
					path.append(" / ");
				}
				
				path.append(details.getName());
				
				return path;
			}
		}
		
		return null;
	}
	
	/**
	 * A null or empty map yields an immutable empty list.
	 */
	public final List<DicomMailParticipantDetails> getReferencedDicomMailParticipants(final Map<String, DicomMailParticipantDetails> orgs)
	{
		if (orgs != null && !orgs.isEmpty())
		{
			return getReferencedDicomMailParticipants_(orgs, getParticipantID(), this);
		}
		
		return Collections.emptyList();
	}
	
	/**
	 * A participant's own references win. If it has none, the search moves up to its parent in
	 * orgs, repeatedly, until a participant with references is found or the chain ends.
	 * participantID stays the original one throughout, so a parent's references that point back to
	 * the original participant are still excluded.
	 */
	private static List<DicomMailParticipantDetails> getReferencedDicomMailParticipants_(final Map<String, DicomMailParticipantDetails> orgs, final String participantID, final DicomMailParticipantDetails participant)
	{
		if (!participant.references.isEmpty())
		{
			return createReferenceList(orgs, participantID, participant.references);
		}
		else
		{
			// no own references: inherit those of the parent
			final String parentID = participant.getParentID();
			
			if (StringTool.isDefined(parentID))
			{
				final DicomMailParticipantDetails parent = orgs.get(parentID);
			
				if (parent != null)
				{
					return getReferencedDicomMailParticipants_(orgs, participantID, parent);
				}
			}
		}
		
		return Collections.emptyList();
	}
	
	/**
	 * Skips references to participantID itself and ids that are missing from the map, and removes
	 * duplicates with equals. The result cannot be modified. A null participantID throws on the
	 * first reference.
	 */
	private static List<DicomMailParticipantDetails> createReferenceList(final Map<String, DicomMailParticipantDetails> participants, final String participantID, final List<DicomMailParticipantReference> references)
	{
		final List<DicomMailParticipantDetails> referencedOrgs = new ArrayList<>(references.size());
		
		for (DicomMailParticipantReference participantReference : references)
		{
			final String referenceID = participantReference.getReferenceID();
		
			if (!participantID.equals(referenceID))
			{
				final DicomMailParticipantDetails participant = participants.get(referenceID);
			
				if (participant != null && !referencedOrgs.contains(participant))
				{
					referencedOrgs.add(participant);
				}
			}
		}
		
		return Collections.unmodifiableList(referencedOrgs);
	}
	
	/**
	 * Linear scan that returns the first match, or null. A null participantID throws as soon as
	 * the list is non-empty.
	 */
	public static DicomMailParticipantDetails getParticipant(final List<DicomMailParticipantDetails> participants, final String participantID)
	{
		for (DicomMailParticipantDetails participant : participants)
		{
			if (participantID.equals(participant.getParticipantID()))
			{
				return participant;
			}
		}
		
		return null;
	}
	
	/**
	 * If two participants share an id, the one later in the list replaces the earlier one.
	 */
	public static Map<String, DicomMailParticipantDetails> toMap(final List<DicomMailParticipantDetails> participants)
	{
		final Map<String, DicomMailParticipantDetails> map = new HashMap<>(participants.size());
		
		for (DicomMailParticipantDetails participant : participants)
		{
			map.put(participant.getParticipantID(), participant);
		}
		
		return map;
	}
	
	/**
	 * The serialization round trip gives independent copies of the lists and their elements. Any
	 * failure is rethrown as CloneNotSupportedException carrying only the original message.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		try
		{
			return Serialization.deepCopy(this);
		}
		catch (Exception e)
		{
			throw new CloneNotSupportedException(e.getMessage());
		}
	}
	
	/**
	 * Besides the base fields, compares addresses and informations pairwise by position;
	 * references and contacts are not compared.
	 */
	public boolean isModifiedWithDetails(DicomMailParticipantDetails element)
	{
		if (isModified(element)) return true;
		
		// The size checks must come first so that iter.next() below never runs past the end of
		// element's lists.
		if (addresses.size() != element.addresses.size()) return true;
		if (informations.size() != element.informations.size()) return true;
		
		if (!addresses.isEmpty())
		{
			final Iterator<DicomMailParticipantAddress> iter = element.addresses.iterator();
			
			for (DicomMailParticipantAddress address : addresses)
			{
				if (address.isModified(iter.next())) return true;
			}
		}
		
		if (!informations.isEmpty())
		{
			final Iterator<DicomMailParticipantInformation> iter = element.informations.iterator();
			
			for (DicomMailParticipantInformation information : informations)
			{
				if (information.isModified(iter.next())) return true;
			}
		}
		
		return false;
	}
}
