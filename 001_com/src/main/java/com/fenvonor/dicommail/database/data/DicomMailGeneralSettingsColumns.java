/*
 * Lists the columns of the general settings record, each constant holding a column name, a
 * primary-key flag and a type code. Its toString returns the column name, which
 * DicomMailGeneralSettings uses as the key for every value it puts into or reads from its data
 * map. The type codes line up with that class's setters: MAX_RETRY_COUNT has code 3, and
 * setMaxRetryCount takes an int.
 */
package com.fenvonor.dicommail.database.data;

/**
 *		 Spalten für die Einstellungen
 *
 *		 Typ: 0 = String, 1 = boolean, 2 = long, 3 = int
 */
public enum
DicomMailGeneralSettingsColumns implements DatabaseColumn
{
	/**
	 * The only primary key here; DicomMailGeneralSettings bases equals and hashCode on this same
	 * value.
	 */
	JIVE_MAIL_SETTINGS_ID ( "jiveMailSettingsID", true, 2 ),
	STORE_SCPSERVICE_NAME ( "storeSCPServiceName", false, 0 ),
	AE_TITLE ( "aeTitle", false, 0 ),
	OVERWRITE_RESULTS ( "overwriteResults", false, 1 ),
	MAX_RETRY_COUNT ( "maxRetryCount", false, 3 ),
	MAX_MESSAGE_SIZE ( "maxMessageSize", false, 2 ),
	MAX_MESSAGE_GRACE_PERIOD_DAYS ( "maxMessageGracePeriodDays", false, 3 ),
	MAX_MESSAGE_RETREIVE_THREADS ( "maxMessageRetreiveThreads", false, 3 ),
	MAX_MESSAGE_PROCESSING_THREADS ( "maxMessageProcessingThreads", false, 3 ),
	SUBJECT ( "subject", false, 0 ),
	UA_HOST_NAME ( "uaHostName", false, 0 ),
	DIRECTORY_MESSAGES ( "directoryMessages", false, 0 ),
	DIRECTORY_NON_DICOM ( "directoryNonDicom", false, 0 ),
	DIRECTORY_TEMPORARY ( "directoryTemporary", false, 0 ),
	MESSAGE_SET_TIMEOUT ( "messageSetTimeout", false, 2 ),
	START_ONLY_ON_HOST ( "startOnlyOnHost", false, 0 ),
	RMI_CLIENT_PORT ( "rmiClientPort", false, 3 ),
	RMI_SERVER_PORT ( "rmiServerPort", false, 3 ),
	DELETE_STATISTICS_AFTER_DAYS ( "deleteStatisticsAfterDays", false, 3 ),
	;

	private String columnName;
	private boolean primaryKey;
	private int type;

	/**
	 *	 Konstruktor
	 *
	 * @param base Spaltenname
	 * @param base1 Primärschlüssel
	 * @param base2 Typ
	 */
	private
	DicomMailGeneralSettingsColumns ( final String base, final boolean base1, final int base2 )
	{

		columnName = base;
		primaryKey = base1;
		type = base2;

	}

	@Override
	public final String
	getColumnName ()
	{

		return columnName;
	}

	@Override
	public final int
	getColumnType ()
	{

		return type;
	}

	@Override
	public final boolean
	isPrimaryKey ()
	{

		return primaryKey;
	}

	@Override
	public String
	toString ()
	{

		return columnName;
	}

}
