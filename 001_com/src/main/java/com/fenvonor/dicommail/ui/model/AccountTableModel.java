package com.fenvonor.dicommail.ui.model;

import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.table.VisusTableModel;

import java.util.Collections;
import java.util.List;

/**
 * Surfaces table model for managing E-Mail accounts.
 * 
 */
public class AccountTableModel extends VisusTableModel<DicomMailAccount>
{
	/** Class API */
	private static final long serialVersionUID = 1L;

	/**
	 * Column indices
	 */
	private static final int COLUMN_COUNT            =   5;
	private static final int COLUMN_ENABLED          =   0; // Is enabled
	private static final int COLUMN_NAME             =   1; // The account's display name
	private static final int COLUMN_POLLING_INTERVAL =   2; // The polling interval
	private static final int COLUMN_NETWORK          =   3; // The destination network
	private static final int COLUMN_MAIL_ADDRESS     =   4; // The mail address
	private static final int COLUMN_SIGNATURE_KEY    =   5; // The signature key

	/** Localized resources for the current locale */
	private final ResourceActionRegistry resources;

	private List<DicomMailNetwork> networks;


	/**
	 * Initialize a new {@code AccountTableModel} object.
	 */
	public AccountTableModel(ResourceActionRegistry resources)
	{
		super();
		this.resources = resources;
		// Starts empty, so getNetworkName can iterate before setNetworks has been called.
		this.networks = Collections.emptyList();
	}



	/**
	 * Number of columns in the table
	 * 
	 * @return the number of columns in the table
	 */
	@Override
	public final int getColumnCount()
	{
		return COLUMN_COUNT;
	}



	/**
	 * @return the column header
	 */
	@Override
	public final String getColumnName(int column)
	{
		switch (column)
		{
			case COLUMN_ENABLED:
				return resources.getText("ACCOUNT.COLUMN.ENABLED");
			case COLUMN_NAME:
				return resources.getText("ACCOUNT.COLUMN.NAME");
			case COLUMN_POLLING_INTERVAL:
				return resources.getText("ACCOUNT.COLUMN.POLLING_INTERVAL");
			case COLUMN_NETWORK:
				return resources.getText("ACCOUNT.COLUMN.NETWORK");
			case COLUMN_MAIL_ADDRESS:
				return resources.getText("ACCOUNT.COLUMN.MAIL_ADDRESS");
			case COLUMN_SIGNATURE_KEY:
				return resources.getText("ACCOUNT.COLUMN.SIGNATURE_KEY");
		}
		return null;
	}



	/**
	 * @return the object for a certain row/column
	 */
	@Override
	public final Object getValueAt(int row, int col)
	{
		DicomMailAccount account = getElement(row);

		if (account != null)
		{
			switch (col)
			{
				case COLUMN_ENABLED:
					return account.isEnabled();

				case COLUMN_NAME:
					return account.getDisplayName();

				case COLUMN_POLLING_INTERVAL:
					return account.getRunningInterval();

				case COLUMN_NETWORK:
					// Null when the account has no network ID or its network is not in the list
					// from setNetworks.
					return getNetworkName(account);

				case COLUMN_MAIL_ADDRESS:
					return account.getMailAddress();
			}
		}
		return null;
	}



	/**
	 * @return {@code true}, if the user can edit a certain column.
	 */
	@Override
	public final boolean isColumnEditable(int col)
	{
		// Mail address and signature key are read-only. Enabled, name, polling interval and
		// network can be edited.
		switch (col)
		{
			case COLUMN_ENABLED:
			case COLUMN_NAME:
			case COLUMN_POLLING_INTERVAL:
			case COLUMN_NETWORK:
				return true;

			default:
				return false;
		}
	}



	/**
	 * @return the width of a certain column
	 */
	@Override
	public final int getColumnWidth(int col)
	{
		switch (col)
		{
			case COLUMN_ENABLED:
				return 40;
			case COLUMN_NAME:
				return 140;
			case COLUMN_POLLING_INTERVAL:
				return 60;
			case COLUMN_NETWORK:
			case COLUMN_MAIL_ADDRESS:
				return 160;
			default:
				// Other indices fall back to the base class width.
				return super.getColumnWidth(col);
		}
	}



	/**
	 * Set the available networks
	 * 
	 * @param networks
	 *            to be set
	 */
	public final void setNetworks(List<DicomMailNetwork> networks)
	{
		// Null is stored as an empty list, so the loop in getNetworkName always has a list to
		// iterate.
		if (networks != null)
		{
			this.networks = networks;
		}
		else
		{
			this.networks = Collections.emptyList();
		}
	}



	/**
	 * Look up the type's display name in the network table.
	 * 
	 * @param account
	 * 
	 * @return {@code null}: if the network identifier is invalid
	 */
	private String getNetworkName(DicomMailAccount account)
	{
		if (account != null)
		{
			long jiveNetworkID = account.getJiveNetworkID();

			// An ID of 0 is never looked up and yields null, as does an ID missing from the
			// current network list.
			if (jiveNetworkID != 0L)
			{
				for (DicomMailNetwork network : networks)
				{
					// The first network with a matching ID wins. Later duplicates are ignored.
					if (jiveNetworkID == network.getJiveNetworkID())
					{
						return network.getDisplayName();
					}
				}
			}
		}
		return null;
	}
}
