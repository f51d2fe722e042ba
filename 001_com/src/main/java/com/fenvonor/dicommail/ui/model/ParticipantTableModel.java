package com.fenvonor.dicommail.ui.model;

import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.utils.ContactAccount;
import com.fenvonor.dicommail.utils.DicomMailAccountFilter;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailContact;
import com.fenvonor.jiveX.tools.swing.table.VisusTableModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Surfaces table model for managing the participant list.
 * 
 */
public class ParticipantTableModel extends VisusTableModel<ContactAccount>
{
	/** Class API */
	private static final long serialVersionUID = 1L;

	/**
	 * Column indices
	 */
	private static final int COLUMN_COUNT          =   2;
	private static final int COLUMN_ADDRESS_ACCESS =   0; // Is visible?
	private static final int COLUMN_ADDRESS_ACCOUNT =  1; // The E-Mail account

	/** Localized resources for the current locale */
	private final ResourceInterface resources;

	/** Controller to push changes to */
	final private DicomMailService contactController;

	/** Logger for problems */
	final private Logger logger;



	/**
	 * Initialize a new {@code ParticipantTableModel} object.
	 * 
	 * @param resources
	 * @param logger
	 * @param contactController
	 */
	public ParticipantTableModel(ResourceInterface resources, Logger logger, DicomMailService contactController)
	{
		super(true);
		this.resources = resources;
		this.contactController = contactController;
		this.logger = logger;
	}



	/**
	 * @return the resources that we should use
	 */
	@Override
	protected ResourceInterface getResourceInterface()
	{
		return resources;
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
	 * @return the width of a certain column
	 */
	@Override
	public int getColumnWidth(int col)
	{
		switch (col)
		{
			case COLUMN_ADDRESS_ACCESS:
				return 80;
			case COLUMN_ADDRESS_ACCOUNT:
				return 200;
		}
		return super.getColumnWidth(col);
	}



	/**
	 * @return the index of the key column in the table
	 */
	@Override
	public int getColumnDefaultSorted()
	{
		return COLUMN_ADDRESS_ACCOUNT;
	}



	/**
	 * @return the column header
	 */
	@Override
	public final String getColumnName(int column)
	{
		switch (column)
		{
			case COLUMN_ADDRESS_ACCESS:
				// Returned as resource keys, not as text looked up here; getResources supplies the
				// resources for this model.
				return "PARTICIPANT.COLUMN.ADDRESS_ACCESS";
			case COLUMN_ADDRESS_ACCOUNT:
				return "PARTICIPANT.COLUMN.ADDRESS_ACCOUNT";
		}
		return null;
	}



	/**
	 * Class type for the Jive table cell renderers.
	 * 
	 * @return the Java class of the column
	 */
	@Override
	public final Class<?> getColumnClass(int column)
	{
		switch (column)
		{
			case COLUMN_ADDRESS_ACCESS:
				return Boolean.class;
				
			default:
				return Object.class;
		}
	}



	/**
	 * @return {@code true}, if the user can edit a certain column.
	 */
	@Override
	public final boolean isCellEditable(int row, int col)
	{
		switch (col)
		{
			case COLUMN_ADDRESS_ACCESS:
				return true;

			default:
				return false;
		}
	}



	/**
	 * @return the object for a certain row/column
	 */
	@Override
	public final Object getValueAt(int row, int col)
	{
		// There is no null check, so the row must address an existing entry.
		ContactAccount contactAccount = getElement(row);

		switch (col)
		{
			case COLUMN_ADDRESS_ACCESS:
				return contactAccount.isEnabled();
			case COLUMN_ADDRESS_ACCOUNT:
				return contactAccount.getDisplayName();
		}
		return null;
	}



	/**
	 * Set the value of an entry in the table.
	 * 
	 * @param value
	 *            to be set
	 * @param row
	 *            identifying the entry
	 * @param col
	 *            identifying the entry
	 */
	@Override
	public void setValueAt(Object value, int row, int col)
	{
		switch (col)
		{
			case COLUMN_ADDRESS_ACCESS:
				ContactAccount contactAccount = getElement(row);

				// Unknown rows and non-Boolean values are ignored without any message.
				if (contactAccount != null && (value instanceof Boolean))
				{
					DicomMailContact contact = contactAccount.contact;

					try
					{
						boolean isEnabled = (Boolean)value;
						long jiveContactID = contact.getJiveContactID();

						// First locally, second in the E-Mail database
						contact.setEnabled(isEnabled);
						// The local flag is set before the service call. If the service call
						// throws, the local flag stays changed, only a log entry records the
						// failure, and the table is not refreshed.
						contactController.setContactEnabled(jiveContactID, isEnabled);

						fireTableDataChanged();
					}
					catch (Exception e)
					{
						// The exception is logged, not rethrown, so a failed update never reaches
						// the table editor.
						logger.error("Failed to update contact entry!", e);
					}
				}
				break;
		}
	}



	/**
	 * Fill the table with the given contacts. Contacts without a matching
	 * account are skipped.
	 * 
	 * @param accounts
	 *            list of all available accounts
	 * @param list
	 *            the list of participants
	 */
	public final void setContacts(List<DicomMailAccount> accounts, List<DicomMailContact> list)
	{
		// Starts with no capacity and grows only when a list is given. A null list empties the
		// table.
		ArrayList<ContactAccount> rows = new ArrayList<ContactAccount>(0);

		if (list != null)
		{
			rows.ensureCapacity(list.size());

			for (DicomMailContact contact : list)
			{
				ContactAccount accountContact = buildRow(accounts, contact);

				// Contacts whose account is not in the accounts list, or that are null, are
				// dropped. The row count can therefore be smaller than the list size.
				if (accountContact != null)
				{
					rows.add(accountContact);
				}
			}
		}
		setElements(rows);
	}



	/**
	 * Build a {@link ContactAccount} row for the table.
	 * 
	 * @param accounts
	 *            list of DICOM Mail E-Mail accounts
	 * @param contact
	 *            the contact
	 * 
	 * @return {@code null}: account not found
	 */
	private ContactAccount buildRow(List<DicomMailAccount> accounts, DicomMailContact contact)
	{
		if (contact != null)
		{
			// Rows are matched by the contact's account ID. A missing account yields null, and the
			// contact is skipped.
			DicomMailAccount account = DicomMailAccountFilter.findAccountById(accounts, contact.getJiveAccountID());

			if (account != null)
			{
				return new ContactAccount(contact, account);
			}
		}
		return null;
	}
}
