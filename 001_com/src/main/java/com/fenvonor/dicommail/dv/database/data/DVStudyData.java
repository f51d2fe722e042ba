package com.fenvonor.dicommail.dv.database.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Study data object class.
 * 
 * 
 */
public class DVStudyData implements Serializable 
	{
	/** The serialVersion UID. */
	private static final long serialVersionUID = 2655612157455768408L;
	
	/**
	 * The data, stored in a map keyed by column name.
	 */
	protected Map<String, Object> data = new HashMap<String, Object>();
	
	/**
	 * Default constructor.
	 */
	public DVStudyData()
		{	
		}
	
	/**
	 * Copy constructor.
	 * 
	 * @param copy Object to copy.
	 */
	public DVStudyData( DVStudyData copy )
		{
		if ( copy != null )
			{
			// The copy gets its own map, so later setters on either object do not affect the
			// other. The stored values are shared, not cloned. A null copy gives an empty object.
			this.data.putAll( copy.data );
			}
		}
	
	/**
	 * Set Jive Study Data ID.
	 * @param id The id.
	 */
	public final void setJiveStudyDataID( long id )
		{
		// The id is boxed to Long. The getter only accepts a Long, so a value stored under this
		// key any other way reads back as 0.
		this.data.put( DVStudyDataColumns.JIVE_STUDY_DATA_ID.toString(), id );
		}

	/**
	 * Get Jive Study Data ID.
	 * @return The id.
	 */
	public final long getJiveStudyDataID( )
		{
		Object rc = this.data.get(DVStudyDataColumns.JIVE_STUDY_DATA_ID.toString());
		// A missing entry or a non-Long value yields 0. So 0 means "unset", which equals() relies
		// on.
		if (rc instanceof Long)
			{
			return ((Long)rc).longValue();
			}
		return 0;
		}

	/**
	 * Set Study Instance UID.
	 * @param studyInstanceUID The Study Instance UID.
	 */
	public final void setStudyInstanceUID( String studyInstanceUID )
		{
		this.data.put( DVStudyDataColumns.STUDY_INSTANCE_UID.toString(), studyInstanceUID );
		}
	
	/**
	 * Get Study Instance UID.
	 * @return The Study Instance UID.
	 */
	public final String getStudyInstanceUID()
		{
		// A missing entry returns null. A non-String stored under this key throws
		// ClassCastException here, and the same holds for the other String getters.
		return (String)this.data.get(DVStudyDataColumns.STUDY_INSTANCE_UID.toString());
		}
	
	/**
	 * Set Study Description.
	 * @param studyDescription The study description.
	 */
	public final void setStudyDescription( String studyDescription )
		{
		this.data.put( DVStudyDataColumns.STUDY_DESCRIPTION.toString(), studyDescription );
		}
	
	/**
	 * Gets the Study Description.
	 * 
	 * @return The study description.
	 */
	public final String getStudyDescription()
		{
		return (String)this.data.get(DVStudyDataColumns.STUDY_DESCRIPTION.toString());
		}

	/**
	 * Sets the Accession Number.
	 * 
	 * @param accessionNumber The accession Number.
	 */
	public final void setAccessionNumber( String accessionNumber )
		{
		this.data.put( DVStudyDataColumns.ACCESSION_NUMBER.toString(), accessionNumber );
		}
	
	/**
	 * Get the Accession Number.
	 * @return The Accession Number.
	 */
	public final String getAccessionNumber()
		{
		return (String)this.data.get(DVStudyDataColumns.ACCESSION_NUMBER.toString());
		}
	
	/**
	 * Set Study ID.
	 * @param studyID The Study ID.
	 */
	public final void setStudyID( String studyID )
		{
		this.data.put( DVStudyDataColumns.STUDY_ID.toString(), studyID );
		}
	
	/**
	 * Get Study ID.
	 * @return The Study ID.
	 */
	public final String getStudyID()
		{
		return (String)this.data.get(DVStudyDataColumns.STUDY_ID.toString());
		}

	/**
	 * Set Study Date.
	 * @param studyDate The Study Date.
	 */
	public final void setStudyDate( String studyDate )
		{
		this.data.put( DVStudyDataColumns.STUDY_DATE.toString(), studyDate );
		}
	
	/**
	 * Get the Study Date.
	 * @return The Study Date.
	 */
	public final String getStudyDate()
		{
		return (String)this.data.get(DVStudyDataColumns.STUDY_DATE.toString());
		}

	/**
	 * Set Study Time.
	 * @param studyTime The Study Time.
	 */
	public final void setStudyTime( String studyTime )
		{
		this.data.put( DVStudyDataColumns.STUDY_TIME.toString(), studyTime );
		}
	
	/**
	 * Get the Study Time.
	 * @return The Study Time.
	 */
	public final String getStudyTime()
		{
		return (String)this.data.get(DVStudyDataColumns.STUDY_TIME.toString());
		}

	/**
	 * Set modalities.
	 * @param modalities The Study modalities.
	 */
	public final void setModalities( String modalities )
		{
		this.data.put( DVStudyDataColumns.MODALITIES.toString(), modalities );
		}
	
	/**
	 * Get the modalities.
	 * @return The modalities.
	 */
	public final String getModalities()
		{
		return (String)this.data.get(DVStudyDataColumns.MODALITIES.toString());
		}

	/**
	 * Set the number of series in study.
	 * @param number The number of series.
	 */
	public final void setSeriesCount( long number )
		{
		// Boxed to Long to match the instanceof check in getSeriesCount().
		this.data.put( DVStudyDataColumns.SERIES_COUNT.toString(), number );
		}
	
	/**
	 * Get the number of series in study.
	 * @return The number of series.
	 */
	public final long getSeriesCount()
		{
		Object rc = this.data.get(DVStudyDataColumns.SERIES_COUNT.toString());
		// A missing or non-Long entry reads as 0, so an unset count and a real count of 0 look the
		// same.
		if (rc instanceof Long)
			{
			return ((Long)rc).longValue();
			}
		return 0;
		}

	/**
	 * Set the number of non-DICOM objects in study.
	 * @param number The number of non-DICOM objects.
	 */
	public final void setNonDicomObjectCount( long number )
		{
		this.data.put( DVStudyDataColumns.NON_DICOM_OBJECT_COUNT.toString(), number );
		}
	
	/**
	 * Get the number of non-DICOM objects in study.
	 * @return The number of non-DICOM objects.
	 */
	public final long getNonDicomObjectCount()
		{
		Object rc = this.data.get(DVStudyDataColumns.NON_DICOM_OBJECT_COUNT.toString());
		// A missing or non-Long entry reads as 0, the same as an unset series count.
		if (rc instanceof Long)
			{
			return ((Long)rc).longValue();
			}
		return 0;
		}

	/**
	 * Set Patient ID.
	 * @param patientID The Study Patient ID.
	 */
	public final void setPatientID( String patientID )
		{
		this.data.put( DVStudyDataColumns.PATIENT_ID.toString(), patientID );
		}
	
	/**
	 * Get the Patient ID.
	 * @return The Patient ID.
	 */
	public final String getPatientID()
		{
		return (String)this.data.get(DVStudyDataColumns.PATIENT_ID.toString());
		}

	/**
	 * Set the Patient Name.
	 * @param patientName The Study Patient Name.
	 */
	public final void setPatientName( String patientName )
		{
		this.data.put( DVStudyDataColumns.PATIENT_NAME.toString(), patientName );
		}
	
	/**
	 * Get the Patient Name.
	 * @return The Patient Name.
	 */
	public final String getPatientName()
		{
		return (String)this.data.get(DVStudyDataColumns.PATIENT_NAME.toString());
		}

	/**
	 * Set Patient Sex.
	 * @param patientSex The Study Patient Sex.
	 */
	public final void setPatientSex( String patientSex )
		{
		this.data.put( DVStudyDataColumns.PATIENT_SEX.toString(), patientSex );
		}
	
	/**
	 * Get the Patient Sex.
	 * @return The Patient Sex.
	 */
	public final String getPatientSex()
		{
		return (String)this.data.get(DVStudyDataColumns.PATIENT_SEX.toString());
		}

	/**
	 * Set Patient Birth Date.
	 * @param patientBirthDate The Patient Birth Date.
	 */
	public final void setPatientBirthDate( String patientBirthDate )
		{
		this.data.put( DVStudyDataColumns.PATIENT_BIRTH_DATE.toString(), patientBirthDate );
		}
	
	/**
	 * Get the Patient Birth Date.
	 * @return The Patient Birth Date.
	 */
	public final String getPatientBirthDate()
		{
		return (String)this.data.get(DVStudyDataColumns.PATIENT_BIRTH_DATE.toString());
		}

	/**
	 * Set Patient Birth Time.
	 * @param patientBirthTime The Patient Birth Time.
	 */
	public final void setPatientBirthTime( String patientBirthTime )
		{
		this.data.put( DVStudyDataColumns.PATIENT_BIRTH_TIME.toString(), patientBirthTime );
		}
	
	/**
	 * Get the Patient Birth Time.
	 * @return The Patient Birth Time.
	 */
	public final String getPatientBirthTime()
		{
		return (String)this.data.get(DVStudyDataColumns.PATIENT_BIRTH_TIME.toString());
		}

	/**
	 * Set Addresses To.
	 * @param addressesTo The Addresses To.
	 */
	public final void setAddressesTo( String addressesTo )
		{
		this.data.put( DVStudyDataColumns.ADDRESSES_TO.toString(), addressesTo );
		}
	
	/**
	 * Get the Addresses To.
	 * @return The Addresses To.
	 */
	public final String getAddressesTo()
		{
		return (String)this.data.get(DVStudyDataColumns.ADDRESSES_TO.toString());
		}

	/**
	 * Set Addresses From.
	 * @param addressesFrom The Addresses From.
	 */
	public final void setAddressesFrom( String addressesFrom )
		{
		this.data.put( DVStudyDataColumns.ADDRESSES_FROM.toString(), addressesFrom );
		}
	
	/**
	 * Get the Addresses From.
	 * @return The Addresses From.
	 */
	public final String getAddressesFrom()
		{
		return (String)this.data.get(DVStudyDataColumns.ADDRESSES_FROM.toString());
		}

	/**
	 * Set Signatures.
	 * @param signatures The Signatures.
	 */
	public final void setSignatures( String signatures )
		{
		this.data.put( DVStudyDataColumns.SIGNATURES.toString(), signatures );
		}
	
	/**
	 * Get the Signatures.
	 * @return The Signatures.
	 */
	public final String getSignatures()
		{
		return (String)this.data.get(DVStudyDataColumns.SIGNATURES.toString());
		}

	/**
	 * Set Date of first send.
	 * @param dateSendFirst The Date of first send.
	 */
	public final void setDateSendFirst( String dateSendFirst )
		{
		this.data.put( DVStudyDataColumns.DATE_SEND_FIRST.toString(), dateSendFirst );
		}
	
	/**
	 * Get the Date of first send.
	 * @return The Date of first send.
	 */
	public final String getDateSendFirst()
		{
		return (String)this.data.get(DVStudyDataColumns.DATE_SEND_FIRST.toString());
		}

	/**
	 * Set Date of last send.
	 * @param dateSendLast The Date of last send.
	 */
	public final void setDateSendLast( String dateSendLast )
		{
		this.data.put( DVStudyDataColumns.DATE_SEND_LAST.toString(), dateSendLast );
		}
	
	/**
	 * Get the Date of last send.
	 * @return The Date of last send.
	 */
	public final String getDateSendLast()
		{
		return (String)this.data.get(DVStudyDataColumns.DATE_SEND_LAST.toString());
		}

	/**
	 * Set Date of first receive.
	 * @param dateReceivedFirst The Date of first receive.
	 */
	public final void setDateReceivedFirst( String dateReceivedFirst )
		{
		this.data.put( DVStudyDataColumns.DATE_RECEIVED_FIRST.toString(), dateReceivedFirst );
		}
	
	/**
	 * Get the Date of first receive.
	 * @return The Date of first receive.
	 */
	public final String getDateReceivedFirst()
		{
		return (String)this.data.get(DVStudyDataColumns.DATE_RECEIVED_FIRST.toString());
		}

	/**
	 * Set Date of last receive.
	 * @param dateReceivedLast The Date of last receive.
	 */
	public final void setDateReceivedLast( String dateReceivedLast )
		{
		this.data.put( DVStudyDataColumns.DATE_RECEIVED_LAST.toString(), dateReceivedLast );
		}
	
	/**
	 * Get the Date of last receive.
	 * @return The Date of last receive.
	 */
	public final String getDateReceivedLast()
		{
		return (String)this.data.get(DVStudyDataColumns.DATE_RECEIVED_LAST.toString());
		}
	
	/**
	 * Set Message set complete.
	 * @param complete The Message set complete.
	 */
	public final void setMessageSetComplete( boolean complete )
		{
		// Boxed to Boolean to match the instanceof check in isMessageSetComplete().
		this.data.put( DVStudyDataColumns.MESSAGE_SET_COMPLETE.toString(), complete );
		}
	
	/**
	 * Get the Is Message set complete.
	 * @return The Is Message set complete.
	 */
	public final boolean isMessageSetComplete()
		{
		Object rc = this.data.get(DVStudyDataColumns.MESSAGE_SET_COMPLETE.toString());
		// A missing entry reads as false, so "never set" and "set to false" are indistinguishable.
		if (rc instanceof Boolean)
			{
			return ((Boolean)rc).booleanValue();
			}
		return false;
		}

	/**
	 * Check if this object has been modified
	 * @param from The object to check against
	 * @return True if this object has been modified
	 */
	public final boolean isModified( DVStudyData from )
		{
		// Having nothing to compare against counts as a change.
		if ( from == null )
			{
			return true;
			}

		// Fields are compared through their getters, so an unset number equals 0 and an unset
		// string equals null. Every column needs a check here, or changes to it go unreported. The
		// first difference found returns immediately.
		if (this.getJiveStudyDataID() != from.getJiveStudyDataID())
			{
			return true;
			}
		if (!equals(this.getStudyInstanceUID(),from.getStudyInstanceUID()))
			{
			return true;
			}
		if (!equals(this.getStudyDescription(),from.getStudyDescription()))
			{
			return true;
			}
		if (!equals(this.getAccessionNumber(),from.getAccessionNumber()))
			{
			return true;
			}
		if (!equals(this.getStudyID(),from.getStudyID()))
			{
			return true;
			}
		if (!equals(this.getStudyDate(),from.getStudyDate()))
			{
			return true;
			}
		if (!equals(this.getStudyTime(),from.getStudyTime()))
			{
			return true;
			}
		if (!equals(this.getModalities(),from.getModalities()))
			{
			return true;
			}
		// Counts are compared as primitives, so unset and 0 count as unchanged.
		if (this.getSeriesCount() != from.getSeriesCount())
			{
			return true;
			}
		if (this.getNonDicomObjectCount() != from.getNonDicomObjectCount())
			{
			return true;
			}
		if (!equals(this.getPatientID(),from.getPatientID()))
			{
			return true;
			}
		if (!equals(this.getPatientName(),from.getPatientName()))
			{
			return true;
			}
		if (!equals(this.getPatientSex(),from.getPatientSex()))
			{
			return true;
			}
		if (!equals(this.getPatientBirthDate(),from.getPatientBirthDate()))
			{
			return true;
			}
		if (!equals(this.getPatientBirthTime(),from.getPatientBirthTime()))
			{
			return true;
			}
		if (!equals(this.getAddressesTo(),from.getAddressesTo()))
			{
			return true;
			}
		if (!equals(this.getAddressesFrom(),from.getAddressesFrom()))
			{
			return true;
			}
		if (!equals(this.getSignatures(),from.getSignatures()))
			{
			return true;
			}
		if (!equals(this.getDateSendFirst(),from.getDateSendFirst()))
			{
			return true;
			}
		if (!equals(this.getDateSendLast(),from.getDateSendLast()))
			{
			return true;
			}
		if (!equals(this.getDateReceivedFirst(),from.getDateReceivedFirst()))
			{
			return true;
			}
		if (!equals(this.getDateReceivedLast(),from.getDateReceivedLast()))
			{
			return true;
			}
		// Unset and false compare as equal here.
		if (this.isMessageSetComplete() != from.isMessageSetComplete())
			{
			return true;
			}
		return false;
		}
	
	/**
	 * Compare two objects.
	 * @param lhs The first object to compare.
	 * @param rhs The second object to compare.
	 * @return True if both are null or equal.
	 */
	private boolean equals( final Object lhs, final Object rhs )
		{
		// Null-safe comparison: two nulls are equal, and a null never equals a non-null value.
		return lhs == rhs || ((lhs != null) && lhs.equals(rhs));
		}

	/**
	 * Returns a hash code value for the object.
	 * @return A hash code value for this object.
	 */
	@Override
	public int hashCode()
		{
		final int prime = 31;
		int result = 1;
		// Only the ID takes part, which keeps hashCode consistent with equals(). Example: ID 5
		// gives 31 * 1 + 5 = 36.
		long jiveStudyDataID = this.getJiveStudyDataID();
		// XOR folds the high 32 bits into the low 32 bits, so IDs that differ only above bit 31
		// still hash differently.
		result = prime * result + (int) (jiveStudyDataID ^ (jiveStudyDataID >>> 32));
		return result;
		}

	/**
	 * Compares two DVStudyData objects for equality. 
	 * @param obj the object to compare to.
	 * @return Result of comparison.
	 */
	@Override
	public boolean equals( final Object obj )
		{
		// This check keeps equals() reflexive even when the ID is 0, because the zero-ID rule
		// below would otherwise return false.
		if( this == obj )
			{
			return true;
			}

		if ( !(obj instanceof DVStudyData) )
			{
			return false;
			}

		final DVStudyData other = (DVStudyData)obj;
		// An object without an ID (0) never equals a different instance, even one with identical
		// fields. All such objects still share the hash 31.
		if (this.getJiveStudyDataID() == 0)
			{
			return false;
			}
		else if (this.getJiveStudyDataID() != other.getJiveStudyDataID())
			{
			return false;
			}

		return true;
		}

	
	/**
	 * Convert to string representation.
	 * @return The string representation.
	 */
	@Override
    public String toString()
		{
		// values() returns the constants in declaration order, so the output follows the enum's
		// order.
		final DVStudyDataColumns[] columns = DVStudyDataColumns.values();
		final StringBuilder result = new StringBuilder();
		boolean first = true;
		
		result.append("DVStudyData [");
		for ( final DVStudyDataColumns column : columns )
			{
			// A separator goes before every entry except the first.
			if ( first )
				{
				first = false;
				}
			else
				{
				result.append(", ");
				}
			result.append(column);
			result.append(": ");
			// The lookup key is column.toString(), which is the column name used by the setters.
			// Columns never set print as "null".
			result.append(this.data.get(column.toString()));
			}
		result.append("]");
		return result.toString();
		}
}
