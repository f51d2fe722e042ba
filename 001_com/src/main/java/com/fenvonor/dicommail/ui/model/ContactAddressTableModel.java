package com.fenvonor.dicommail.ui.model;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.data.DicomMailContactAddress;
import com.fenvonor.dicommail.ui.utils.RecipientInfo;
import com.fenvonor.dicommail.utils.DicomMailCertificateUtils;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAddress;
import com.fenvonor.jiveX.general.data.pojo.DicomMailContact;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.tools.swing.table.VisusTableModel;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Table model listing contact addresses with their network and certificate.
 * 
 */
public class ContactAddressTableModel extends VisusTableModel<RecipientInfo>
{
	/** Class API */
	private static final long serialVersionUID = 1L;

	/**
	 * Column indices
	 */
	private static final int COLUMN_COUNT          =   3;
	private static final int COLUMN_NETWORK        =   0;
	private static final int COLUMN_MAIL_ADDRESS   =   1;
	private static final int COLUMN_PGP_USER_ID    =   2;

	/** Localized resources for the current locale */
	private final ResourceInterface resources;



	/**
	 * Initialize a new {@code ContactAddressTableModel} object.
	 */
	public ContactAddressTableModel(ResourceInterface resources)
	{
		super(true);
		this.resources = resources;
	}



	/**
	 * @return the number of columns in the table
	 */
	@Override
	public final int getColumnCount()
	{
		return COLUMN_COUNT;
	}



	/**
	 * @return the key column index
	 */
	@Override
	public int getColumnDefaultSorted()
	{
		return COLUMN_NETWORK;
	}



	/**
	 * @return the column header
	 */
	@Override
	public final String getColumnName(int column)
	{
		switch (column)
		{
			case COLUMN_NETWORK:
				// Returned as resource keys; getResources supplies the resources for this model.
				return "ACCOUNT.COLUMN.NETWORK";
			case COLUMN_MAIL_ADDRESS:
				return "PARTICIPANT.COLUMN.ADDRESS_MAIL_ADDRESS";
			case COLUMN_PGP_USER_ID:
				return "COLUMN.PGP_USER_ID";
		}
		return null;
	}



	/**
	 * @return the resources to use
	 */
	@Override
	protected ResourceInterface getResourceInterface()
	{
		return resources;
	}



	/**
	 * @return the object for a certain row/column
	 */
	@Override
	public final Object getValueAt(int row, int col)
	{
		// There is no null check, so the row must address an existing entry.
		RecipientInfo sendTo = getElement(row);

		switch (col)
		{
			case COLUMN_NETWORK:
				return sendTo.getNetworkName();
			case COLUMN_MAIL_ADDRESS:
				return sendTo.getMailAddress();
			case COLUMN_PGP_USER_ID:
				return sendTo.getCertificateValue();
		}
		return null;
	}



	/**
	 * @return the width of a certain column
	 */
	@Override
	public int getColumnWidth(int col)
	{
		switch (col)
		{
			case COLUMN_NETWORK:
				return 160;
			case COLUMN_MAIL_ADDRESS:
				return 220;
			case COLUMN_PGP_USER_ID:
				return 400;
		}
		return super.getColumnWidth(col);
	}



	/**
	 * Set the list of selected addresses
	 * 
	 * @param certificates
	 *            the list of all registered certificates
	 * @param networks
	 *            E-Mail networks by their ID
	 * @param list
	 *            the list with the currently selected DICOM Mail addresses
	 */
	public final void setAddresses(List<DicomMailCertificate> certificates, Map<Long, DicomMailNetwork> networks, List<DicomMailContactAddress> list)
	{
		ArrayList<RecipientInfo> contacts = new ArrayList<RecipientInfo>(0);

		// If any of the three inputs is null, the table is emptied instead of partially filled.
		if (certificates != null && networks != null && list != null)
		{
			contacts.ensureCapacity(list.size());

			for (DicomMailContactAddress address : list)
			{
				RecipientInfo row = buildRow(certificates, networks, address);

				// Every address yields a row, even when no certificate, contact or network is
				// found. Those parts of the row are then null.
				contacts.add(row);
			}
		}
		setElements(contacts);
	}



	/**
	 * Build a {@link RecipientInfo} object.
	 * 
	 * @return the new object
	 */
	private RecipientInfo buildRow(List<DicomMailCertificate> certificates, Map<Long, DicomMailNetwork> networks, DicomMailContactAddress address)
	{
		// Contacts are filtered before the network lookup, because the network comes from the
		// first filtered contact.
		DicomMailCertificate certificate = findCertificate(certificates, address);
		List<DicomMailContact> dicomMailContacts = findContacts(address);
		DicomMailNetwork network = findNetwork(networks, dicomMailContacts);

		return new RecipientInfo(address, certificate, network, dicomMailContacts);
	}



	/**
	 * Do not show all contacts of a person: Based on the connection ID we
	 * filter.
	 * 
	 * @param address
	 *            the contact address, containing all available contacts of a
	 *            case's participant
	 */
	private List<DicomMailContact> findContacts(DicomMailContactAddress address)
	{
		// The address must return a non-null contact list.
		List<DicomMailContact> contacts = address.getDicomMailContacts();
		List<DicomMailContact> filteredContacts = new LinkedList<DicomMailContact>();
		String addressConnectionID = address.getConnectionID();

		for (DicomMailContact contact : contacts)
		{
			// Only contacts sharing the address's connection ID are kept. Each contact needs a
			// non-null connection ID.
			if (contact.getConnectionID().equals(addressConnectionID))
			{
				filteredContacts.add(contact);
			}
		}
		return filteredContacts;
	}



	/**
	 * @return {@code null:} if the list of contacts is empty
	 */
	private DicomMailNetwork findNetwork(Map<Long, DicomMailNetwork> networks, List<DicomMailContact> contacts)
	{
		// Use the network of the first filtered contact
		if (contacts.iterator().hasNext())
		{
			// Only the first filtered contact's network is used. An ID that is not in the map
			// yields null.
			return networks.get(contacts.iterator().next().getJiveNetworkID());
		}
		return null;
	}



	/**
	 * Find a certificate.
	 * 
	 * @return {@code null:} if the certificate is not found
	 */
	private DicomMailCertificate findCertificate(List<DicomMailCertificate> certificates, DicomMailAddress address)
	{
		int certificateProtocol = address.getCertificateFormat();
		String certificateID = address.getCertificateID();

		// The match needs both certificate format and ID.
		return DicomMailCertificateUtils.findCertificate(certificates, certificateProtocol, certificateID);
	}
}
