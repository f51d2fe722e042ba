package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Pojo Java class for the mapping between ReportRequestData and ReportUserData.
 */
@XmlRootElement (name = "JiveReportRequestOriginUserMapping")
@XmlAccessorType ( XmlAccessType.FIELD)
public class JiveReportRequestOriginUserMapping extends DatabaseBaseData {

	/**
	* Serial version UID for serialization
	*/
	private static final long serialVersionUID = -6209410423386987930L;

	/** 
	* The name of the respective database table
	*/
	public static final String TABLE_NAME = "JiveReportRequestOriginUserMapping";

	/**
	* The name of the database column for the JiveReportRequestDataID value.
	* Key field of mapping.
	*/
	public static final String JIVE_REPORT_REQUEST_DATA_ID = "jiveReportRequestDataID";

	/**
	* The name of the database column for the JiveReportUserDataID value.
	* Key field of mapping.
	*/
	public static final String JIVE_REPORT_USER_DATA_ID = "jiveReportUserDataID";

	//----------------------------------------------------------------------------------

	/**
	 * List of database column names in JiveReportRequestOriginUserMapping table.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();
	// The order here is the order in which toString prints columns and getCaseSensitiveName
	// searches them. A column left out of this list is invisible to both.
	static
	{
		COLUMN_NAMES.add( JIVE_REPORT_REQUEST_DATA_ID);
		COLUMN_NAMES.add( JIVE_REPORT_USER_DATA_ID);
	}
	
	// default constructor
	public JiveReportRequestOriginUserMapping() {}
	// copy constructor
	public JiveReportRequestOriginUserMapping( JiveReportRequestOriginUserMapping copyFrom) {
		super( copyFrom);
	}
	
	
	/**
	 * This is a key value. 
	 * A JiveDataId value. 
	 */
	public void setJiveReportRequestDataID( JiveDataID jiveReportRequestDataID) { setValue( JiveReportRequestOriginUserMapping.JIVE_REPORT_REQUEST_DATA_ID, jiveReportRequestDataID);	}
	// Rejects null before storing. The plain setter above accepts null and leaves the key unset.
	public void setJiveReportRequestDataIDWithCheck( JiveDataID jiveReportRequestDataID) throws IllegalArgumentException
	{
		if ( jiveReportRequestDataID == null) {
			throw new IllegalArgumentException( "Value can't be null jiveReportRequestDataID");
		}
		
		
		setValue( JiveReportRequestOriginUserMapping.JIVE_REPORT_REQUEST_DATA_ID, jiveReportRequestDataID);
	}
	/**
	 * @return the jiveReportRequestDataID
	 */
	public JiveDataID getJiveReportRequestDataID()
	{
		return getJiveDataIDValue( JiveReportRequestOriginUserMapping.JIVE_REPORT_REQUEST_DATA_ID);
	}
	
	/**
	 * This is a key value. 
	 * A JiveDataId value. 
	 */
	public void setJiveReportUserDataID( JiveDataID jiveReportUserDataID) { setValue( JiveReportRequestOriginUserMapping.JIVE_REPORT_USER_DATA_ID, jiveReportUserDataID);	}
	public void setJiveReportUserDataIDWithCheck( JiveDataID jiveReportUserDataID) throws IllegalArgumentException
	{
		if ( jiveReportUserDataID == null) {
			throw new IllegalArgumentException( "Value can't be null jiveReportUserDataID");
		}
		
		
		setValue( JiveReportRequestOriginUserMapping.JIVE_REPORT_USER_DATA_ID, jiveReportUserDataID);
	}
	/**
	 * @return the jiveReportUserDataID
	 */
	public JiveDataID getJiveReportUserDataID()
	{
		return getJiveDataIDValue( JiveReportRequestOriginUserMapping.JIVE_REPORT_USER_DATA_ID);
	}
	
	
	// Maps a column name in any letter case to the spelling held in COLUMN_NAMES, e.g.
	// "JIVEREPORTUSERDATAID" gives "jiveReportUserDataID". It returns null for an unknown name,
	// and also for null, because equalsIgnoreCase is false for a null argument.
	public String getCaseSensitiveName( String columnName)
	{
		for ( String originalName : COLUMN_NAMES) {
			if ( originalName.equalsIgnoreCase( columnName)) {
				return originalName;
			}
		}
		return null;
	}
	
	
	/**
	 * Compare fields of compareTo instance with current instance and returns the true if one of the fields is modified, false otherwise.
	 * @param compareTo other JiveReportRequestOriginUserMapping instance
	 * @return	true if one of the fields is modified, false otherwise
	 */
	public boolean isModified( JiveReportRequestOriginUserMapping compareTo)
	{
		// A missing comparison row always counts as a change.
		if ( compareTo == null) {
			return true;
		}
		
		// Objects.equals treats two unset keys as unchanged, and one unset key as changed.
		if ( ! Objects.equals( getJiveReportRequestDataID(), compareTo.getJiveReportRequestDataID())) {
			return true;
		}
		if ( ! Objects.equals( getJiveReportUserDataID(), compareTo.getJiveReportUserDataID())) {
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// Unset keys add 0, so a row with both keys unset hashes to 31 * 31 = 961. Equal rows
		// carry equal keys, so they always share a hash.
		final int prime = 31;
		int result = 1;
		
		result = prime * result + (( getJiveReportRequestDataID() == null) ? 0 : getJiveReportRequestDataID().hashCode());
		result = prime * result + (( getJiveReportUserDataID() == null) ? 0 : getJiveReportUserDataID().hashCode());
		
		return result;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals( Object obj) {
		// The identity check comes first, so an instance with an unset key still equals itself.
		if ( this == obj) {
			return true;
		}
		// Also false for null, since instanceof is false for null. A subclass instance can still
		// match.
		if ( ! ( obj instanceof JiveReportRequestOriginUserMapping)) {
			return false;
		}
		JiveReportRequestOriginUserMapping compareTo = (JiveReportRequestOriginUserMapping) obj;
		// An unset key makes this row unequal to every other instance, even one whose key is also
		// unset.
		if ( getJiveReportRequestDataID() == null) {
			return false;
		} else if ( ! getJiveReportRequestDataID().equals( compareTo.getJiveReportRequestDataID())) {
			return false;
		}
		if ( getJiveReportUserDataID() == null) {
			return false;
		} else if ( ! getJiveReportUserDataID().equals( compareTo.getJiveReportUserDataID())) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append( "JiveReportRequestOriginUserMapping\n");
		
		// Prints one "name: value" line per column, in COLUMN_NAMES order.
		for ( String columnName : COLUMN_NAMES) {
			sb.append( columnName);
			sb.append( ": ");
			sb.append( getValue( columnName));
			sb.append( "\n");
		}
		
		return sb.toString();
	}
	
		
	
}
