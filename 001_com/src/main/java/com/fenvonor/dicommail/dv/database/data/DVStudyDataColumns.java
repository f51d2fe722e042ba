package com.fenvonor.dicommail.dv.database.data;

import com.fenvonor.dicommail.database.data.DatabaseColumn;

/**
 * The list of columns for JiveStudyData.
 * 
 * 
 */
public enum DVStudyDataColumns implements DatabaseColumn
	{
	/** The JiveStudyData ID */
	JIVE_STUDY_DATA_ID( "jiveStudyDataID", true, 2 ),
	
	/** Study Instance Unique ID attribute tag */
	STUDY_INSTANCE_UID( "studyInstanceUID", false, 0 ),

	/** Study Description attribute tag */
	STUDY_DESCRIPTION( "studyDescription", false, 0 ),

	/** Accession Number attribute tag */
	ACCESSION_NUMBER( "accessionNumber", false, 0 ),

	/** Study ID attribute tag */
	STUDY_ID( "studyID", false, 0 ),

	/** Study Date attribute tag */
	STUDY_DATE( "studyDate", false, 0 ),

	/** Study Time attribute tag */
	STUDY_TIME( "studyTime", false, 0 ),

	/** Modalities attribute tag */
	MODALITIES( "modalities", false, 0 ),

	/** Nbr Series attribute tag */
	SERIES_COUNT( "seriesCount", false, 2 ),

	/** Non-DICOM Object Count column */
	NON_DICOM_OBJECT_COUNT( "nonDicomObjectCount", false, 2 ),

	/** Patient ID attribute tag */
	PATIENT_ID( "patientID", false, 0 ),

	/** Patient Name attribute tag */
	PATIENT_NAME( "patientName", false, 0 ),

	/** Patient Sex attribute tag */
	PATIENT_SEX( "patientSex", false, 0 ),

	/** Patient Birth Date attribute tag */
	PATIENT_BIRTH_DATE( "patientBirthDate", false, 0 ),

	/** Patient Birth Time attribute tag */
	PATIENT_BIRTH_TIME( "patientBirthTime", false, 0 ),

	/** Addresses To column */
	ADDRESSES_TO( "addressesTo", false, 0 ),

	/** Addresses From column */
	ADDRESSES_FROM( "addressesFrom", false, 0 ),

	/** Signatures column */
	SIGNATURES( "signatures", false, 0 ),

	/** Date send first column */
	DATE_SEND_FIRST( "dateSendFirst", false, 4 ),

	/** Date send last column */
	DATE_SEND_LAST( "dateSendLast", false, 4 ),

	/** Date Received first column */
	DATE_RECEIVED_FIRST( "dateReceivedFirst", false, 4 ),

	/** Date Received last column */
	DATE_RECEIVED_LAST( "dateReceivedLast", false, 4 ),
	
	/** Message set complete column */
	MESSAGE_SET_COMPLETE( "messageSetComplete", false, 1 ),
	
	/**
	 * The trailing comma before this semicolon is legal. New constants go above it, and their
	 * position sets the order of DVStudyData.toString().
	 */
	;  // End of enumeration
	
	/** The column name. */
	private String columnName;
	/** True if the field is a primary key field. */
	private boolean primaryKey;
	/** The type code of the column. */
	private int type;
	
	/**
	 * Constructor.
	 * 
	 * @param column The column name.
	 * @param isKey True if the field is a primary key field.
	 * @param aType The type code of the column
	 */
	DVStudyDataColumns( final String column, final boolean isKey, final int aType )
		{
		// Each column name becomes the map key in DVStudyData, so names must stay unique or two
		// fields would overwrite each other.
		this.columnName = column;
		this.primaryKey = isKey;
		this.type = aType;
		}
	
	
	@Override
	public final String getColumnName()
		{
		return this.columnName;
		}

	
	@Override
	public final int getColumnType()
		{
		return this.type;
		}

	
	@Override
	public final boolean isPrimaryKey()
		{
		// Only JIVE_STUDY_DATA_ID is declared with true here.
		return this.primaryKey;
		}
	
	@Override
	public String toString()
		{
		// DVStudyData uses toString() as the map key for every field. Changing this to anything
		// other than the column name would break lookups between its setters, getters and
		// toString().
		return getColumnName();
		}

}
