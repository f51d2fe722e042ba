package com.fenvonor.dicommail.ui.model;

import com.fenvonor.dicommail.ui.utils.MailServerConnectionTester.AccountServerPair;
import com.fenvonor.dicommail.ui.utils.ReceiveProtocol;
import com.fenvonor.dicommail.ui.utils.SendProtocol;
import com.fenvonor.dicommail.utils.DicomMailServerProtocols;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.table.VisusTableModel;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Model for showing the connection status to E-Mail servers.
 * 
 */
public class ServerStatusTableModel extends VisusTableModel<ServerStatusTableModel.ServerRow>
{
	/** Class API */
	private static final long serialVersionUID = 1L;



	/** A single row of the table: one test of a server */
	public static class ServerRow
	{
		/**
		 * Assigned server/account
		 */
		public AccountServerPair server;

		/**
		 * The secure status
		 */
		public boolean secure;

		/**
		 * Status text
		 */
		public String status;

		/**
		 * Initialize a new {@code ServerRow} object
		 * 
		 * @param server
		 *            the server/account assignment
		 * @param secure
		 *            the secure status
		 */
		public ServerRow(AccountServerPair server, boolean secure)
		{
			this.server = server;
			this.secure = secure;
		}
	}



	/**
	 * Column indices
	 */
	private static final int COLUMN_COUNT    = 3;
	private static final int COLUMN_HOST     = 0;
	private static final int COLUMN_PROTOCOL = 1;
	private static final int COLUMN_STATUS   = 2;

	/**
	 * Localized resources to use
	 */
	private final ResourceActionRegistry resources;



	/**
	 * Initialize a new {@code ServerStatusTableModel}
	 * 
	 * @param resources
	 *            the resources to use
	 */
	public ServerStatusTableModel(ResourceActionRegistry resources)
	{
		super(false);
		this.resources = resources;

		initializeHeader();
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
	 * @return the header for the column
	 */
	@Override
	public final String getColumnName(int column)
	{
		switch (column)
		{
			case COLUMN_HOST:
				return resources.getText("ACCOUNT.COLUMN.HOST");
			case COLUMN_PROTOCOL:
				return resources.getText("ACCOUNT.COLUMN.PROTOCOL");
			case COLUMN_STATUS:
				return resources.getText("ACCOUNT.COLUMN.STATUS");
		}
		return null;
	}



	/**
	 * @return the width of the column
	 */
	@Override
	public final int getColumnWidth(int col)
	{
		switch (col)
		{
			case COLUMN_HOST:
				return 180;
			case COLUMN_PROTOCOL:
				return 90;
			case COLUMN_STATUS:
				return 400;
		}
		return -1;
	}



	/**
	 * @return the object for a certain row/column
	 */
	@Override
	public final Object getValueAt(int row, int col)
	{
		ServerRow r = getElement(row);

		if (r != null)
		{
			DicomMailServer server = r.server.getServer();

			switch (col)
			{
				case COLUMN_HOST:
					// The secure row shows the receive endpoint and protocol, the plain row the
					// send endpoint and protocol.
					if (r.secure)
					{
						return DicomMailServerProtocols.getReceiveEndpoint(server);
					}
					return DicomMailServerProtocols.getSendEndpoint(server);

				case COLUMN_PROTOCOL:
					IconResourceManager manager = resources.getResourceManager();

					if (r.secure)
					{
						return ReceiveProtocol.getLabel(manager, ReceiveProtocol.getReceiveProtocol(server));
					}
					else
					{
						return SendProtocol.getLabel(manager, SendProtocol.getSendProtocol(server));
					}

				case COLUMN_STATUS:
					// Null until a testing or result status has been set for this row.
					return r.status;
			}
		}
		return null;
	}



	/**
	 * Find a {@link ServerRow} for a given account/server pair.
	 * 
	 * @param account
	 *            to be found
	 * @param secure
	 *            {@code false} if it is the plain test
	 * 
	 * @return {@code null:} if not found
	 */
	private ServerRow findRow(AccountServerPair account, boolean secure)
	{
		for (ServerRow row : getAllElements())
		{
			// Both the flag and pair equality must match. The first such row is returned.
			if (secure == row.secure && row.server.equals(account))
			{
				return row;
			}
		}
		return null;
	}



	/**
	 * Set the list of servers to display
	 * 
	 * @param pairs
	 *            account/server pairs to use
	 */
	public void setServers(Collection<AccountServerPair> pairs)
	{
		// Each pair produces two rows, the secure one first, then the plain one. For example, 3
		// pairs give 6 rows. The pairs collection must not be null.
		List<ServerRow> list = new ArrayList<ServerRow>(pairs.size() * 2);

		for (AccountServerPair pair : pairs)
		{
			list.add(new ServerRow(pair, true));
			list.add(new ServerRow(pair, false));
		}
		// Replaces all rows, so every earlier status text is dropped.
		setElements(list);
	}



	/**
	 * Marks the secure row of this pair with the localized "testing" text.
	 */
	public final void startSecureTesting(AccountServerPair servers)
	{
		setTestingStatus(servers, true);
	}



	/**
	 * Marks the plain row of this pair with the localized "testing" text.
	 */
	public final void startPlainTesting(AccountServerPair servers)
	{
		setTestingStatus(servers, false);
	}



	private void setTestingStatus(AccountServerPair servers, boolean isSecure)
	{
		// The pair must have been passed to setServers before. Otherwise findRow returns null and
		// the assignment below throws.
		ServerRow row = findRow(servers, isSecure);

		row.status = resources.getText("ACCOUNT.COLUMN.STATUS.TESTING");

		fireTableDataChanged();
	}



	/**
	 * Stores the result text for the secure row of this pair.
	 */
	public final void setSecureStatus(AccountServerPair servers, String value)
	{
		setStatus(servers, value, true);
	}



	/**
	 * Stores the result text for the plain row of this pair.
	 */
	public final void setPlainStatus(AccountServerPair servers, String value)
	{
		setStatus(servers, value, false);
	}



	private void setStatus(AccountServerPair servers, String status, boolean isSecure)
	{
		// Same precondition as setTestingStatus: the pair must come from the last setServers call.
		ServerRow row = findRow(servers, isSecure);

		row.status = status;

		// Refreshes the whole table, since the row index is not tracked here.
		fireTableDataChanged();
	}
}
