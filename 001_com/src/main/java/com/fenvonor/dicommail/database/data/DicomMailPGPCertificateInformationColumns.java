/*
 * Enumerates the columns of the PGP certificate table for DatabaseColumn, pairing each column name
 * with a primary-key flag and an integer type code. DicomMailPGPCertificateInformation uses each
 * constant's toString, the column name, as its data map key.
 */
package com.fenvonor.dicommail.database.data;

public enum DicomMailPGPCertificateInformationColumns implements DatabaseColumn
{
	/**
	 * The key column, matching the one field that equals and hashCode in
	 * DicomMailPGPCertificateInformation rely on.
	 */
	CERTIFICATE_ID					("certificateID"					, true	, 0),
	MASTER_KEY						("masterKey"						, false, 1),
	ENABLED							("enabled"							, false, 1),
	DELETED							("deleted"							, false, 1),
	LAST_UPDATE_DATE				("lastUpdateDate"					, false, 4),
	LAST_UPDATE_FROM				("lastUpdateFrom"					, false, 0),
	LAST_UPDATE_REVISION_SYSTEM_ID	("lastUpdateRevisionSystemID"		, false, 0),
	/**
	 * The data class reads this column back through getLongValue.
	 */
	LAST_UPDATE_REVISION_NUMBER		("lastUpdateRevisionNumber"			, false, 2),
	;
	
	private String columnName = null;
	private boolean primaryKey = false;
	private int type = 0;
	
	// Constructor -------------------------------------------------------
	DicomMailPGPCertificateInformationColumns(String columnName, boolean pk, int type)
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
