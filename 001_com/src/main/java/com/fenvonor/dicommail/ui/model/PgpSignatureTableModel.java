package com.fenvonor.dicommail.ui.model;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.table.VisusTableModel;
import com.fenvonor.tools.security.crt.data.CertificateSignaturePGP;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Table model listing the signatures of a PGP key.
 * 
 */
public class PgpSignatureTableModel extends VisusTableModel<CertificateSignaturePGP>
{
	/** Class API */
	private static final long serialVersionUID = 1L;

	/**
	 * Column indices
	 */
	private static final int COLUMN_COUNT           =   7;
	/**
	 * The indices are not declared in display order. The columns appear as type, validation,
	 * issuer user ID, issuer key ID, target, creation and expiration.
	 */
	private static final int COLUMN_SIGNATURE_TYPE  =   0;
	private static final int COLUMN_VALIDATION      =   1;
	private static final int COLUMN_TARGET          =   4;
	private static final int COLUMN_ISSUER_KEY_ID   =   3;
	private static final int COLUMN_ISSUER_USER_ID  =   2;
	private static final int COLUMN_CREATION_TIME   =   5;
	private static final int COLUMN_EXPIRATION_TIME =   6;

	/** Localized resources for the current locale */
	private final ResourceActionRegistry resources;

	/** Common date format */
	private final SimpleDateFormat dateFormat;



	/**
	 * Initialize a new {@code PgpSignatureTableModel} object.
	 */
	public PgpSignatureTableModel(ResourceActionRegistry resources)
	{
		super();
		this.resources = resources;
		// SimpleDateFormat is not thread-safe. This single instance is shared by all calls of
		// formatDate, so format from one thread only.
		this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	}



	/**
	 * @return the number of columns in the table
	 */
	@Override
	public int getColumnCount()
	{
		return COLUMN_COUNT;
	}



	/**
	 * @return the column header
	 */
	@Override
	public String getColumnName(int column)
	{
		switch (column)
		{
			case COLUMN_SIGNATURE_TYPE:
				return resources.getText("PGP_LIST.COLUMN.SIGNATURE_TYPE");
			case COLUMN_VALIDATION:
				return resources.getText("PGP_LIST.COLUMN.VALIDATION");
			case COLUMN_ISSUER_USER_ID:
				return resources.getText("PGP_LIST.COLUMN.ISSUER_USER_ID");
			case COLUMN_ISSUER_KEY_ID:
				return resources.getText("PGP_LIST.COLUMN.ISSUER_KEY_ID");
			case COLUMN_TARGET:
				return resources.getText("PGP_LIST.COLUMN.TARGET");
			case COLUMN_CREATION_TIME:
				return resources.getText("PGP_LIST.COLUMN.CREATION_TIME");
			case COLUMN_EXPIRATION_TIME:
				return resources.getText("PGP_LIST.COLUMN.EXPIRATION_TIME");
		}
		return null;
	}



	/**
	 * @return the object for a certain row/column
	 */
	@Override
	public Object getValueAt(int row, int col)
	{
		CertificateSignaturePGP signature = getElement(row);

		if (signature != null)
		{
			switch (col)
			{
				case COLUMN_SIGNATURE_TYPE:
					return signature.getSignatureType();
				case COLUMN_VALIDATION:
					return signature.getValidationResult();
				case COLUMN_ISSUER_USER_ID:
					return signature.getIssuerUserID();
				case COLUMN_ISSUER_KEY_ID:
					return formatKeyId(signature.getIssuerKeyID());
				case COLUMN_TARGET:
					return signature.getTarget();
				case COLUMN_CREATION_TIME:
					return formatDate(signature.getCreationTime());
				case COLUMN_EXPIRATION_TIME:
					return formatDate(signature.getExpirationTime());
			}
		}
		return null;
	}



	/**
	 * Format the key ID for a human readable display.
	 * 
	 * @param keyId
	 *            to be formatted
	 * 
	 * @return the formatted key ID
	 */
	public static final String formatKeyId(String keyId)
	{
		// keyId must not be null. An empty ID gives an empty string.
		final int length = keyId.length();
		// Twelve extra characters leave room for the separators. A 16-character ID needs only 3 of
		// them.
		final StringBuilder builder = new StringBuilder(length + 3 * 4);

		for (int i = 0; i < length; i++)
		{
			// A space goes before every fourth character except the first, so there is never a
			// leading or trailing space. For example, "1234567890ABCDEF" becomes "1234 5678 90AB
			// CDEF", and "1234567890" becomes "1234 5678 90".
			if (i % 4 == 0 && i > 0)
			{
				builder.append(' ');
			}
			builder.append(keyId.charAt(i));
		}
		return builder.toString();
	}



	/**
	 * @return the formatted date
	 */
	private String formatDate(Date value)
	{
		if (value != null)
		{
			return dateFormat.format(value);
		}
		// A missing date stays null instead of being formatted.
		return null;
	}



	/**
	 * @return {@code true}, if the user can edit a certain column.
	 */
	@Override
	public boolean isColumnEditable(int col)
	{
		switch (col)
		{
			case COLUMN_SIGNATURE_TYPE:
				return true;
			case COLUMN_VALIDATION:
				return true;
			case COLUMN_ISSUER_USER_ID:
				return true;
			case COLUMN_ISSUER_KEY_ID:
				return true;
			case COLUMN_CREATION_TIME:
				return true;
			case COLUMN_EXPIRATION_TIME:
				return true;
			default:
				return false;
		}
	}



	/**
	 * @return the width of a certain column
	 */
	@Override
	public int getColumnWidth(int col)
	{
		switch (col)
		{
			case COLUMN_SIGNATURE_TYPE:
				return 120;
			case COLUMN_VALIDATION:
				return 80;
			case COLUMN_ISSUER_USER_ID:
				return 200;
			case COLUMN_ISSUER_KEY_ID:
				return 120;
			case COLUMN_TARGET:
				return 200;
			case COLUMN_CREATION_TIME:
				return 90;
			case COLUMN_EXPIRATION_TIME:
				return 90;
		}
		// Other indices fall back to the base class width.
		return super.getColumnWidth(col);
	}
}
