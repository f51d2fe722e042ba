/*
 * Reads, stores and deletes mail participants together with the rows that hang on their
 * participant ID: postal addresses, information entries, references and contacts. Each of those
 * tables is reached through a fresh DAO built on this DAO's own connection and logger. Reading
 * loads every table once and hangs each row on its participant in a map. Saving writes the
 * participant row, then replaces its address and information rows. Deleting removes a
 * participant's dependent rows before the participant row.
 */
package com.fenvonor.jiveX.server.database.dao;

import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.jiveX.general.data.pojo.DicomMailContact;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipant;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipantAddress;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipantInformation;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipantReference;
import com.fenvonor.jiveX.server.database.dao.base.BaseDao;
import com.fenvonor.jiveX.server.database.dao.base.BaseDicomMailParticipantDao;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DicomMailParticipantDao
	extends BaseDicomMailParticipantDao
{


	public DicomMailParticipantDao(Connection connection, Logger logger)
	{
		super(connection, logger);
	}

	/**
	 * Returns the participant the contact leads to, or null when the contact or the participant
	 * does not exist.
	 */
	public DicomMailParticipant getParticipantByContactId(long contactID)
		throws SQLException
	{
		// A missing contact returns null at once, so no participant lookup runs.
		final DicomMailContact contact = new DicomMailContactDao(connection, logger).getContactById(contactID);
		return contact != null ? findParticipant(contact.getParticipantID()) : null;
	}

	/**
	 * Returns all participants by participant ID, each with its postal addresses, information
	 * entries, references and contacts.
	 */
	public Map<String, DicomMailParticipantDetails> getAllParticipantDetails()
		throws SQLException
	{
		// Keyed by participant ID, kept in the order loadAll returns the participants; a later
		// duplicate ID replaces the value but keeps the first position.
		final Map<String, DicomMailParticipantDetails> result = new LinkedHashMap<>();
		for (DicomMailParticipant participant : loadAll())
		{
			result.put(participant.getParticipantID(), new DicomMailParticipantDetails(participant));
		}
		for (DicomMailParticipantAddress address : new DicomMailParticipantAddressDao(connection, logger).loadAll())
		{
			// A row whose participant ID matches no loaded participant is skipped; it never
			// creates an entry.
			final DicomMailParticipantDetails details = result.get(address.getParticipantID());
			if (details != null)
			{
				details.addDicomMailParticipantAddresses(address);
			}
		}
		for (DicomMailParticipantInformation information : new ParticipantInformationDao(connection, logger).loadAll())
		{
			final DicomMailParticipantDetails details = result.get(information.getParticipantID());
			if (details != null)
			{
				details.addDicomMailParticipantInformation(information);
			}
		}
		for (DicomMailParticipantReference reference : new MailParticipantDao(connection, logger).loadAll())
		{
			final DicomMailParticipantDetails details = result.get(reference.getParticipantID());
			if (details != null)
			{
				details.addDicomMailParticipantReference(reference);
			}
		}
		for (DicomMailContact contact : new DicomMailContactDao(connection, logger).loadAll())
		{
			final DicomMailParticipantDetails details = result.get(contact.getParticipantID());
			if (details != null)
			{
				details.addDicomMailContact(contact);
			}
		}
		return result;
	}

	/**
	 * Stores the participant row and its postal addresses and information entries: the stored
	 * entries of the participant that the details no longer hold are deleted.
	 *
	 * @return true if a row was written or deleted
	 */
	public boolean saveParticipantDetails(DicomMailParticipantDetails details)
		throws SQLException
	{
		final String participantID = details.getParticipantID();
		// The participant row is written first, and its result seeds the changed flag.
		boolean changed = save(details);

		final DicomMailParticipantAddressDao addressDao = new DicomMailParticipantAddressDao(connection, logger);
		for (DicomMailParticipantAddress address : details.getDicomMailParticipantAddresses())
		{
			// Every new row gets this participant's ID before replaceRows, so the rows that are
			// compared and saved belong to this participant even if the details held another ID or
			// none.
			address.setParticipantID(participantID);
		}
		// The compound assignment always evaluates replaceRows, so addresses are still replaced
		// when changed is already true.
		changed |= replaceRows(addressDao, addressDao.findAddresses(participantID), details.getDicomMailParticipantAddresses());

		final ParticipantInformationDao informationDao = new ParticipantInformationDao(connection, logger);
		for (DicomMailParticipantInformation information : details.getDicomMailParticipantInformation())
		{
			information.setParticipantID(participantID);
		}
		changed |= replaceRows(informationDao, informationDao.findInformations(participantID), details.getDicomMailParticipantInformation());

		return changed;
	}

	/**
	 * Deletes the stored rows that are not among the new rows (same key), then saves the new rows.
	 */
	private static <T> boolean replaceRows(BaseDao<T> dao, List<T> storedRows, List<T> newRows)
		throws SQLException
	{
		boolean changed = false;
		for (T stored : storedRows)
		{
			// The row type's equals decides what counts as the same key; a stored row equal to a
			// new one is kept, and remove is only called for the others. For stored {A, B} and new
			// {B, C}, only A is deleted.
			if (!newRows.contains(stored) && dao.remove(stored))
			{
				changed = true;
			}
		}
		for (T row : newRows)
		{
			// Every new row is saved, including those already stored, and changed follows what
			// save reports; in the example above B and C are saved.
			if (dao.save(row))
			{
				changed = true;
			}
		}
		return changed;
	}

	/**
	 * Deletes the participants with their contacts, postal addresses, information entries and
	 * references.
	 *
	 * @return true if a row was deleted
	 */
	public boolean deleteParticipants(Collection<? extends DicomMailParticipant> participants)
		throws SQLException
	{
		final DicomMailContactDao contactDao = new DicomMailContactDao(connection, logger);
		final DicomMailParticipantAddressDao addressDao = new DicomMailParticipantAddressDao(connection, logger);
		final ParticipantInformationDao informationDao = new ParticipantInformationDao(connection, logger);
		final MailParticipantDao referenceDao = new MailParticipantDao(connection, logger);
		boolean deleted = false;
		for (DicomMailParticipant participant : participants)
		{
			final String participantID = participant.getParticipantID();
			// Contacts, postal addresses, information entries and references go before the
			// participant row, which is deleted last.
			for (DicomMailContact contact : contactDao.getContactsByParticipantID(participantID))
			{
				// The compound assignment keeps every delete running after deleted has become
				// true.
				deleted |= contactDao.deleteContact(contact.getJiveContactID());
			}
			for (DicomMailParticipantAddress address : addressDao.findAddresses(participantID))
			{
				deleted |= addressDao.remove(address);
			}
			for (DicomMailParticipantInformation information : informationDao.findInformations(participantID))
			{
				deleted |= informationDao.remove(information);
			}
			for (DicomMailParticipantReference reference : referenceDao.findReferences(participantID))
			{
				deleted |= referenceDao.remove(reference);
			}
			deleted |= remove(participant);
		}
		// False for an empty collection or when no delete reported a removed row.
		return deleted;
	}

}
