package com.fenvonor.jiveX.server.database.dao;

import com.fenvonor.dicommail.data.DicomMailContactAddress;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAddress;
import com.fenvonor.jiveX.general.data.pojo.DicomMailContact;
import com.fenvonor.jiveX.server.database.dao.base.BaseDicomMailAddressDao;
import com.fenvonor.jiveX.server.database.dao.base.BaseDicomMailContactDao;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DicomMailContactDao
	extends BaseDicomMailContactDao
{


	public DicomMailContactDao(Connection connection, Logger logger)
	{
		super(connection, logger);
	}

	/**
	 * The mail address table, read on the connection of this DAO.
	 */
	private BaseDicomMailAddressDao addresses()
	{
		return new BaseDicomMailAddressDao(connection, logger)
		{
		};
	}

	/**
	 * Returns the mail address of the contact's connection with the contact added, or null when
	 * the contact or its address does not exist.
	 */
	public DicomMailContactAddress getContactAddressByContactId(long contactID)
		throws SQLException
	{
		final DicomMailContact contact = getContactById(contactID);
		if (contact == null)
		{
			return null;
		}
		final DicomMailAddress address = addresses().findAddress(contact.getConnectionID());
		if (address == null)
		{
			return null;
		}
		final DicomMailContactAddress result = new DicomMailContactAddress(address);
		result.addDicomMailContact(contact);
		return result;
	}

	/**
	 * Returns the mail addresses the participant's contacts use, each with those of the
	 * participant's contacts that use it.
	 */
	public List<DicomMailContactAddress> getContactAddresses(String participantID)
		throws SQLException
	{
		final BaseDicomMailAddressDao addressDao = addresses();
		final Map<String, DicomMailContactAddress> byConnection = new LinkedHashMap<>();
		for (DicomMailContact contact : getContactsByParticipantID(participantID))
		{
			DicomMailContactAddress entry = byConnection.get(contact.getConnectionID());
			if (entry == null && !byConnection.containsKey(contact.getConnectionID()))
			{
				final DicomMailAddress address = addressDao.findAddress(contact.getConnectionID());
				entry = address != null ? new DicomMailContactAddress(address) : null;
				byConnection.put(contact.getConnectionID(), entry);
			}
			if (entry != null)
			{
				entry.addDicomMailContact(contact);
			}
		}
		final List<DicomMailContactAddress> result = new ArrayList<>(byConnection.size());
		for (DicomMailContactAddress entry : byConnection.values())
		{
			if (entry != null)
			{
				result.add(entry);
			}
		}
		return result;
	}

	/**
	 * Returns the entries of the given mail address, each with all contacts that use it.
	 */
	public List<DicomMailContactAddress> getContactAddressesByAccount(String mailAddress)
		throws SQLException
	{
		final List<DicomMailContactAddress> result = new ArrayList<>(0);
		for (DicomMailAddress address : addresses().findAddressesByMailAddress(mailAddress))
		{
			final DicomMailContactAddress entry = new DicomMailContactAddress(address);
			for (DicomMailContact contact : getContactsByConnectionID(address.getConnectionID()))
			{
				entry.addDicomMailContact(contact);
			}
			result.add(entry);
		}
		return result;
	}

	/**
	 * Removes the stale contact, and its mail address when no other contact uses the address.
	 *
	 * @return true if other contacts still use the contact's mail address
	 */
	public boolean hasContactReferences(DicomMailContact contact)
		throws SQLException
	{
		deleteContact(contact.getJiveContactID());
		final boolean referenced = !getContactsByConnectionID(contact.getConnectionID()).isEmpty();
		if (!referenced)
		{
			final DicomMailAddress address = addresses().findAddress(contact.getConnectionID());
			if (address != null)
			{
				addresses().remove(address);
			}
		}
		return referenced;
	}

}
