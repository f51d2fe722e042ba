/*
 * Enumerates the participant address table's columns for DatabaseColumn, giving each a column
 * name, a primary-key flag and an integer type code. DicomMailParticipantAddress stores its values
 * under each constant's toString, which is the column name.
 */
package com.fenvonor.dicommail.database.data;

public enum DicomMailParticipantAddressColumns implements DatabaseColumn
{
	/**
	 * The single primary-key column, the same ID DicomMailParticipantAddress uses for equals and
	 * hashCode.
	 */
	JIVE_PARTICIPANT_ADDRESS_ID		("jiveParticipantAddressID"			, true	, 2),
	PARTICIPANT_ID					("participantID"					, false	, 0),
	/**
	 * Type code 3 appears only here, on the column the data class reads through getIntegerValue.
	 */
	ORDER_NUMBER					("orderNumber"						, false	, 3),
	COMMENT							("comment"							, false	, 0),
	STREET1							("street1"							, false	, 0),
	STREET2							("street2"							, false	, 0),
	ZIP_CODE						("zipCode"							, false	, 0),
	CITY							("city"								, false	, 0),
	STATE							("state"							, false	, 0),
	COUNTRY							("country"							, false	, 0),
	;
	
	private String columnName = null;
	private boolean primaryKey = false;
	private int type = 0;
	
	// Constructor -------------------------------------------------------
	DicomMailParticipantAddressColumns(String columnName, boolean pk, int type)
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
