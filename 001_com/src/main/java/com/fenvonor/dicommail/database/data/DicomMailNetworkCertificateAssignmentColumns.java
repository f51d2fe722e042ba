/*
 * Enumerates the columns of the table that links a network ID to a certificate, giving each
 * constant a column name, a primary-key flag and an integer type code that DatabaseColumn exposes.
 * toString yields the bare column name rather than the constant name.
 */
package com.fenvonor.dicommail.database.data;

public enum DicomMailNetworkCertificateAssignmentColumns implements DatabaseColumn
{
	/**
	 * The only constant built with the primary-key flag set.
	 */
	JIVE_DICOM_MAIL_NETWORK_CERTIFICATE_ASSIGNMENT_ID	("jiveDicomMailNetworkCertificateAssignmentID"	, true	, 2),
	JIVE_NETWORK_ID										("jiveNetworkID"								, false	, 2),
	CERTIFICATE_FORMAT									("certificateFormat"							, false	, 3),
	CERTIFICATE_ID										("certificateID"								, false	, 0),
	REMOTE_CONFIGURATION_CERTIFICATE					("remoteConfigurationCertificate"				, false	, 1),
	CONSISTENCY_CHECK_CERTIFICATE						("consistencyCheckCertificate"					, false	, 1),
	CA_CERTIFICATE										("caCertificate"								, false	, 1)

	;
	
	/**
	 * Assigned once in the constructor, and the initial values are overwritten for every constant.
	 */
	private String columnName = null;
	private boolean primaryKey = false;
	private int type = 0;
	
	// Constructor -------------------------------------------------------
	DicomMailNetworkCertificateAssignmentColumns(String columnName, boolean pk, int type)
	{
		this.columnName = columnName;
		this.primaryKey = pk;
		this.type = type;
	}
	
	// Implements DatabaseColumn -----------------------------------------
	@Override
    public final String getColumnName()
	{
		return columnName;
	}
		
	@Override
    public final int getColumnType()
	{
		return type;
	}
	
	@Override
    public final boolean isPrimaryKey()
	{
		return primaryKey;
	}
	
	@Override
    public String toString()
	{
		return columnName;
	}
}
