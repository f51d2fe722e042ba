package com.fenvonor.dicommail.ui.model;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.utils.DicomMailCertificateUtils;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountCertficateAssignment;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.table.VisusTableModel;

import java.util.Collections;
import java.util.List;

/**
 * Surfaces table model holding all certificates that can be used to sign
 * messages.
 * 
 */
public class SignatureCertificateTableModel extends VisusTableModel<DicomMailAccountCertficateAssignment>
{
	/** Class API */
	private static final long serialVersionUID = 1L;



	/**
	 * Column indices
	 */
	private static final int COLUMN_COUNT         = 2;
	private static final int COLUMN_SIGNATURE_KEY = 0;
	private static final int COLUMN_USER_ID       = 1;

	/** Localized resources for the current locale */
	private final ResourceActionRegistry resources;


	/** Known certificates */
	private List<DicomMailCertificate> certificates;



	/**
	 * Initialize a new {@code SignatureCertificateTableModel} instance.
	 * 
	 * @param resources
	 *            the resources for internationalization
	 */
	public SignatureCertificateTableModel(ResourceActionRegistry resources)
	{
		super();
		this.resources = resources;
		// Starts with an empty list, so lookups made before setCertificates never see null.
		certificates = Collections.emptyList();
	}



	/**
	 * Number of columns in the table
	 */
	@Override
	public int getColumnCount()
	{
		return COLUMN_COUNT;
	}



	/**
	 * @return the width of the column
	 */
	@Override
	public final int getColumnWidth(int col)
	{
		switch (col)
		{
			case COLUMN_SIGNATURE_KEY:
				return 40;
			case COLUMN_USER_ID:
				return 300;
		}
		// Returned for any index other than the two columns.
		return -1;
	}



	/**
	 * @return the index of the key column in the table
	 */
	@Override
	public final int getColumnDefaultSorted()
	{
		return COLUMN_USER_ID;
	}



	/**
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	@Override
	public Class<?> getColumnClass(int column)
	{
		switch (column)
		{
			case COLUMN_SIGNATURE_KEY:
				// Only this column reports Boolean, so a JTable draws and edits it as a check box.
				return Boolean.class;
		}
		return super.getColumnClass(column);
	}



	/**
	 * @return the header for the provided column
	 */
	@Override
	public final String getColumnName(int col)
	{
		switch (col)
		{
			case COLUMN_SIGNATURE_KEY:
				return resources.getText("ACCOUNT.COLUMN.SIGNATURE_KEY");
			case COLUMN_USER_ID:
				return resources.getText("COLUMN.USER_ID");
		}
		return null;
	}



	/**
	 * @return {@code true} if the cell is editable, {@code false} otherwise
	 */
	@Override
	public final boolean isCellEditable(int row, int col)
	{
		switch (col)
		{
			case COLUMN_SIGNATURE_KEY:
				return true;
		}
		return false;
	}



	/**
	 * Update cell values.
	 * 
	 * @param value
	 * @param row
	 * @param col
	 */
	@Override
	public final void setValueAt(Object value, int row, int col)
	{
		switch (col)
		{
			case COLUMN_SIGNATURE_KEY:
				DicomMailAccountCertficateAssignment assignment = getElement(row);

				if (assignment != null)
				{
					// Clearing every entry first keeps at most one assignment marked as signature
					// key. The edited row then takes the new value, so unticking it leaves none
					// marked.
					for (DicomMailAccountCertficateAssignment a : listRowData)
					{
						a.setSignatureKey(false);
					}
					// The editor of this Boolean column has to deliver a Boolean, or the cast
					// throws ClassCastException.
					assignment.setSignatureKey((Boolean)value);

					// Refreshes the whole table because other rows' check boxes may have been
					// cleared above.
					fireTableDataChanged();
				}
				break;
		}
	}



	/**
	 * @return the displayable value for a given cell
	 */
	@Override
	public final Object getValueAt(int row, int col)
	{
		DicomMailAccountCertficateAssignment a = getElement(row);

		if (a != null)
		{
			switch (col)
			{
				case COLUMN_SIGNATURE_KEY:
					return a.isSignatureKey();
				case COLUMN_USER_ID:
					return describeCertificate(a);
			}
		}
		return null;
	}



	/**
	 * @return the displayable description of a certificate
	 */
	public String describeCertificate(DicomMailAccountCertficateAssignment value)
	{
		// Is it a valid value?
		if (value != null)
		{
			// Fallback: return the key ID
			String certificateID = value.getCertificateID();

			// Try to lookup the certificate user details
			if (certificates != null)
			{
				// The lookup needs both format and ID to match. The same ID under another format
				// is not found.
				String description = findCertificateDescription(value.getCertificateFormat(), certificateID);

				if (description != null)
				{
					return description;
				}
			}
			// Falls back to the raw certificate ID when no certificate matches or the match has a
			// null description.
			return certificateID;
		}
		return "";
	}



	/**
	 * Find a certificate by protocol and ID.
	 * 
	 * @param certificateProtocol
	 * @param certificateID
	 * 
	 * @return {@code null:} if not found
	 */
	private String findCertificateDescription(int certificateProtocol, String certificateID)
	{
		DicomMailCertificate certificate = DicomMailCertificateUtils.findCertificate(certificates, certificateProtocol, certificateID);

		if (certificate != null)
		{
			return certificate.getDescription();
		}
		return null;
	}



	/**
	 * Set a new list of certificates.
	 * 
	 * @param certificates
	 *            to be set
	 */
	public final void setCertificates(List<DicomMailCertificate> certificates)
	{
		// Null is stored as an empty list, so the certificates field stays non-null.
		if (certificates != null)
		{
			this.certificates = certificates;
		}
		else
		{
			this.certificates = Collections.emptyList();
		}
	}



	/**
	 * @return {@code null} if not found
	 */
	public final DicomMailAccountCertficateAssignment findAssignment(DicomMailAccountCertficateAssignment queryAssignment)
	{
		if (queryAssignment != null)
		{
			int certificateFormat = queryAssignment.getCertificateFormat();
			String certificateID = queryAssignment.getCertificateID();

			for (DicomMailAccountCertficateAssignment assignment : listRowData)
			{
				// Both format and ID must be equal, and every entry needs a non-null certificate
				// ID. A query with a null ID never matches.
				if (assignment.getCertificateFormat() == certificateFormat && assignment.getCertificateID().equals(certificateID))
				{
					return assignment;
				}
			}
		}
		return null;
	}
}
