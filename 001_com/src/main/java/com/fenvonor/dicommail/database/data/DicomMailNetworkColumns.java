/*
 * Enumerates the columns of the network table as DatabaseColumn constants, each holding a column
 * name, a primary-key flag and an integer type code. toString returns the column name itself, so a
 * constant can stand in wherever that name is needed as text.
 */
package com.fenvonor.dicommail.database.data;

public enum DicomMailNetworkColumns implements DatabaseColumn
{
	/**
	 * jiveNetworkID is the sole key column here, and the same name appears as a plain, non-key
	 * column in the certificate assignment enum.
	 */
	JIVE_NETWORK_ID					("jiveNetworkID"					, true	, 2),
	NETWORK_UUID					("networkUUID"						, false	, 0),
	DISPLAY_NAME					("displayName"						, false	, 0),
	TYPE							("type"								, false	, 0),
	CHECK_CASIGNATURE				("checkCASignature"					, false	, 1),
	ACCEPT_REMOTE_UPDATE			("acceptRemoteUpdate"				, false	, 1),
	ACCEPT_REMOTE_UPDATE_WITH_SIGNATURE_LIST("acceptRemoteUpdateWithSignatureList"				, false	, 1),
	CREATE_DUMMY_PARTICIPANTS		("createDummyParticipants"			, false	, 1)

	;
	
	private String columnName = null;
	private boolean primaryKey = false;
	private int type = 0;
	
	// Constructor -------------------------------------------------------
	DicomMailNetworkColumns(String columnName, boolean pk, int type)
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
