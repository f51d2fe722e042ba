/*
 * Applies address-update service-part messages to the stored mail addresses and records a
 * change-history entry for each message. processMessage sends SET actions to setAddress and REMOVE
 * actions to removeAddresses. setAddress upserts the address under its connection ID and may add a
 * dummy participant and contacts. removeAddresses marks each listed address deleted and disables
 * the sender's contacts. Before an existing address is changed, its stored revision is checked
 * with checkNotDeprecated. Configuration failures are saved as a failed history entry, then
 * reported as the failure disposition "5.4 servicepart-addressupdate-error".
 */
package com.fenvonor.dicommail.servicepart.handler2;

import com.fenvonor.dicommail.configuration.DicomMailConfigurationException;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationImpl;
import com.fenvonor.dicommail.data.DicomMailMessage;
import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.dicommail.data.DicomMailUnit;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAddress;
import com.fenvonor.jiveX.general.data.pojo.DicomMailConfigurationChangeHistory;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipant;
import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.servicepart.messages.AddressRemoveMessage;
import com.fenvonor.mail.servicepart.messages.AddressSetMessage;
import com.fenvonor.mail.servicepart.messages.ServicePartMessage;
import com.fenvonor.tools.security.crt.CertificateManager;

import java.io.IOException;
import java.util.UUID;

public class AddressUpdateHandler extends ServicePartHandler
{
	public AddressUpdateHandler(final DicomMailConfigurationImpl configuration, final CertificateManager certificateService)
	{
		super(configuration, certificateService, "AddressUpdate");
	}

	@Override
	public boolean hasIdentifier()
	{
		return true;
	}

	@Override
	public boolean hasVersion()
	{
		return false;
	}


	@Override
	public void processMessage(final DicomMailMessage message,
			final ServicePartMessage servicePartMessage) throws InterruptedException, DispositionMessageException
	{
		var servicePartAction = servicePartMessage.getAction();
		// The null check must come before the switch, because switching on a null enum value
		// throws NullPointerException.
		if (servicePartAction == null)
		{
			throw unknownServicePartError(servicePartMessage);
		}
		try
		{
			switch (servicePartAction)
			{
				// The casts depend on the action matching the message subclass; a mismatch throws
				// ClassCastException, which the catch below does not handle.
				case SET -> setAddress(message, (AddressSetMessage) servicePartMessage);
				case REMOVE -> removeAddresses(message, (AddressRemoveMessage) servicePartMessage);
				default -> throw unknownServicePartError(servicePartMessage);
			}
		}
		catch (DicomMailConfigurationException e)
		{
			logger.error("Failed to proccess service part message!", e);

			throw DispositionMessageException.createFailure("5.4 servicepart-addressupdate-error");
		}
	}

	private void removeAddresses(final DicomMailMessage message,
			final AddressRemoveMessage removeMessage) throws DicomMailConfigurationException, DispositionMessageException
	{
		var connectionIds = removeMessage.getConnectionIDs();

		// create history entry
		DicomMailConfigurationChangeHistory history;
		try
		{
			// If the history entry cannot be built, nothing has been changed yet and no history is
			// saved.
			history = createChangeHistory(message, removeMessage);
		}
		catch (IOException e)
		{
			logger.error("Failed to create history entry!", e);

			throw DispositionMessageException.createFailure("5.4 servicepart-addressupdate-error");
		}
		// Only the first connection ID becomes the change key. With an empty list the key stays
		// unset, and the loop below does nothing, but the history entry is still saved as
		// successful.
		if (connectionIds.size() > 0)
		{
			history.setChangeKey(connectionIds.get(0));
		}
		// History is saved as successful only after every change has gone through. Addresses
		// already written earlier in the loop stay written when a later one fails.
		try
		{
			disableRemovedAddresses(message, removeMessage);
			// persist history entry
			saveChangeHistory(history);
		}
		catch (DispositionMessageException e)
		{
			//save history entry with errors
			saveFailedChangeHistory(history, e);
			throw e;
		}
		catch (DicomMailConfigurationException e)
		{
			//save history entry with fatal errors
			saveFailedChangeHistory(history, null);
			throw e;
		}
	}

	private void setAddress(final DicomMailMessage message,
			final AddressSetMessage setMessage) throws DispositionMessageException, DicomMailConfigurationException
	{
		DicomMailConfigurationChangeHistory history;
		try
		{
			history = createChangeHistory(message, setMessage);
		}
		catch (IOException e)
		{
			logger.error("Failed to create history entry!", e);

			throw DispositionMessageException.createFailure("5.4 servicepart-addressupdate-error");
		}

		// When the message has no connection ID, the key is null, while upsertAddress generates a
		// random ID for the new address.
		history.setChangeKey(setMessage.getConnectionID());

		try
		{
			upsertAddress(message, setMessage);

			// persist history entry
			saveChangeHistory(history);
		}
		catch (DispositionMessageException e)
		{
			//save history entry with errors
			saveFailedChangeHistory(history, e);
			throw e;
		}
		catch (DicomMailConfigurationException e)
		{
			//save history entry with fatal errors
			saveFailedChangeHistory(history, null);
			throw e;
		}
	}

	private void processAddressMessage(final DicomMailMessage message, final ServicePartMessage servicePartMessage, final DicomMailAddress address) throws DispositionMessageException
	{
		// Wraps the stored revision ID, number and timestamp of the address so the base check can
		// compare them with the message. It may throw DispositionMessageException.
		ServicePartHandler.checkNotDeprecated(message, servicePartMessage, new AddressRevision(address));
	}

	private void disableRemovedAddresses(final DicomMailMessage message,
			final AddressRemoveMessage removeMessage) throws DicomMailConfigurationException, DispositionMessageException
	{
		var senderId = message.getAccountID();
		// Connection IDs that have no stored address are skipped without error.
		for (var connectionId : removeMessage.getConnectionIDs())
		{
			var address = configuration.getDicomMailAddress(connectionId);
			if (address != null)
			{
				var lastUpdateDate = getMessageTimestamp(message, removeMessage);
				var lastUpdateRevisionId = removeMessage.getRevisionSystemID();
				var lastUpdateRevisionNumber = removeMessage.getRevisionNumber();

				// The revision check runs before any field is touched, so a rejected message
				// leaves this address unchanged.
				processAddressMessage(message, removeMessage, address);

				// Contacts are looked up before the address is altered.
				var participantContacts = configuration.getDicomMailContacts(senderId, connectionId);

				address.setDeleted(true);
				address.setEnabled(false);
				address.setLastUpdateDate(lastUpdateDate);
				address.setLastUpdateFrom(getSenderAddress(message));
				address.setLastUpdateRevisionSystemID(lastUpdateRevisionId);
				address.setLastUpdateRevisionNumber(lastUpdateRevisionNumber);

				// The modified address is written through updateDicomMailAddress only when
				// handleAddressRemove returns false.
				if (!applyAddressRemoval(address))
				{
					configuration.updateDicomMailAddress(address);
				}

				for (var participantContact : participantContacts)
				{
					// Contacts that are already disabled get no call.
					if (participantContact.isEnabled())
					{
						var contactId = participantContact.getJiveContactID();
						// disable participant contact
						configuration.setDicomMailContactEnabled(contactId, false);
					}
				}
			}
		}
	}

	private void upsertAddress(final DicomMailMessage message, final AddressSetMessage setMessage) throws DicomMailConfigurationException, DispositionMessageException
	{
		// A message without a connection ID always takes the create branch under a fresh UUID,
		// because that random ID has no stored address.
		var connectionId = (setMessage.getConnectionID() == null) ? UUID.randomUUID().toString() : setMessage.getConnectionID();
		var address = configuration.getDicomMailAddress(connectionId);

		// A new address has no stored revision to check, and dummy participants are considered
		// only in this branch.
		if (address == null)
		{
			address = createAddress(message, setMessage, connectionId);

			configuration.updateDicomMailAddress(address);

			// The address is stored before participants and contacts that refer to its connection
			// ID.
			createDummyParticipants(message, setMessage, address);
		}
		else
		{
			updateAddress(message, setMessage, address);

			configuration.updateDicomMailAddress(address);
		}
	}

	private boolean applyAddressRemoval(final DicomMailAddress address) throws DicomMailConfigurationException
	{
		// Each call opens its own session and closes it in finally, even on failure. Any
		// exception, including one from open, is wrapped as a configuration exception.
		var session = configuration.getSession();
		try
		{
			session.open();

			var participantProvider = session.getParticipantProvider();

			return participantProvider.handleAddressRemove(session, address);
		}
		catch (final Exception e)
		{
			throw new DicomMailConfigurationException("Failed to handle address update remove! " + address, e);
		}
		finally
		{
			session.close();
		}
	}

	private DicomMailAddress createAddress(final DicomMailMessage message, final AddressSetMessage setMessage, final String connectionId)
	{
		DicomMailAddress address = new DicomMailAddress();

		var lastUpdateDate = getMessageTimestamp(message, setMessage);

		address.setConnectionID(connectionId);
		address.setMailAddress(setMessage.getMailAddress());
		// Uses the same fixed certificate format value as updateAddress.
		address.setCertificateFormat(2);
		address.setCertificateID(setMessage.getCertificateID());
		address.setDeleted(false);
		address.setEnabled(true);
		address.setLastUpdateDate(lastUpdateDate);
		address.setLastUpdateFrom(getSenderAddress(message));
		address.setLastUpdateRevisionSystemID(setMessage.getRevisionSystemID());
		address.setLastUpdateRevisionNumber(setMessage.getRevisionNumber());
		return address;
	}

	private void updateAddress(final DicomMailMessage message, final AddressSetMessage setMessage, final DicomMailAddress address) throws DispositionMessageException
	{
		var lastUpdateDate = getMessageTimestamp(message, setMessage);

		// The revision check runs before the fields below are overwritten.
		processAddressMessage(message, setMessage, address);

		address.setMailAddress(setMessage.getMailAddress());
		address.setCertificateFormat(2);
		address.setCertificateID(setMessage.getCertificateID());
		// Clearing deleted and setting enabled brings back an address that an earlier REMOVE
		// marked deleted.
		address.setDeleted(false);
		address.setEnabled(true);
		address.setLastUpdateDate(lastUpdateDate);
		address.setLastUpdateFrom(getSenderAddress(message));
		address.setLastUpdateRevisionSystemID(setMessage.getRevisionSystemID());
		address.setLastUpdateRevisionNumber(setMessage.getRevisionNumber());
	}

	private void createDummyParticipants(final DicomMailMessage message, final AddressSetMessage setMessage,
			final DicomMailAddress address) throws DicomMailConfigurationException
	{
		var senderId = message.getAccountID();
		var account = configuration.getDicomMailAccount(senderId);
		// This IllegalArgumentException and the one below are not caught in processMessage, so
		// they do not become a disposition failure and no failed history is saved.
		if (account == null)
		{
			throw new IllegalArgumentException("No mail account found!");
		}

		var networkId = account.getJiveNetworkID();
		var network = configuration.getDicomMailNetwork(networkId);
		if (network == null)
		{
			throw new IllegalArgumentException("Network not found!");
		}
		// no dummy participants
		if (!network.isCreateDummyParticipants())
		{
			return;
		}

		var connectionId = address.getConnectionID();
		// The participant reuses the connection ID as its participant ID and is created only if
		// none exists yet. Contacts below are processed either way.
		if (configuration.getDicomMailParticipant(connectionId) == null)
		{
			var participant = createParticipant(message, setMessage, address);

			configuration.updateDicomMailParticipant(new DicomMailParticipantDetails(participant));
		}

		// also persist dummy participant contacts
		var contacts = configuration.updateDicomMailContactAddress(
				0L, networkId, connectionId, address);
		// The contacts returned by updateDicomMailContactAddress are filtered by owning account.
		// Contacts of other accounts are left as they are.
		for (var contact : contacts)
		{
			// only the sender's contacts
			if (contact.getJiveAccountID() != senderId)
			{
				continue;
			}
			// re-enable contact (this was disabled by removing the address)
			if (!contact.isEnabled())
			{
				configuration.setDicomMailContactEnabled(contact.getJiveContactID(), true);
			}
		}
	}

	private DicomMailParticipant createParticipant(final DicomMailMessage message,
			final AddressSetMessage setMessage, final DicomMailAddress address)
	{
		DicomMailParticipant participant = new DicomMailParticipant();

		var name = setMessage.getName();
		var lastUpdateDate = getMessageTimestamp(message, setMessage);

		participant.setParticipantID(address.getConnectionID());
		participant.setName(name);
		// Dummy participants always get the DEPARTMENT unit and take the name from the message.
		participant.setUnit(DicomMailUnit.DEPARTMENT.toString());
		participant.setEnabled(true);
		participant.setDeleted(false);
		participant.setLastUpdateDate(lastUpdateDate);
		participant.setLastUpdateFrom(getSenderAddress(message));
		participant.setLastUpdateRevisionSystemID(setMessage.getRevisionSystemID());
		participant.setLastUpdateRevisionNumber(setMessage.getRevisionNumber());

		return participant;
	}

	/**
	 * Adapts a stored address to ServicePartVersion by exposing its last-update revision ID,
	 * revision number and date for the deprecation check.
	 */
	private static class AddressRevision implements ServicePartVersion
	{
		private final DicomMailAddress address;
		public AddressRevision(final DicomMailAddress address)
		{
			this.address = address;
		}

		@Override
		public final String getIdentifier()
		{
			return address.getLastUpdateRevisionSystemID();
		}

		@Override
		public final long getVersion()
		{
			return address.getLastUpdateRevisionNumber();
		}

		@Override
		public final long getTimestamp()
		{
			return address.getLastUpdateDate();
		}

	}
}
