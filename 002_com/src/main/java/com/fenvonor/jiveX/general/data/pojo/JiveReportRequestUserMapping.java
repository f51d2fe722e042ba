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
@XmlRootElement (name = "JiveReportRequestUserMapping")
@XmlAccessorType ( XmlAccessType.FIELD)
public class JiveReportRequestUserMapping extends DatabaseBaseData {

	/**
	* Serial version UID for serialization
	*/
	private static final long serialVersionUID = -8582028569077709685L;

	/** 
	* The name of the respective database table
	*/
	public static final String TABLE_NAME = "JiveReportRequestUserMapping";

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
	 * List of database column names in JiveReportRequestUserMapping table.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();
	// The order here is the order in which toString prints columns and getCaseSensitiveName
	// searches them. Both key columns must be listed for either method to see them.
	static
	{
		COLUMN_NAMES.add( JIVE_REPORT_REQUEST_DATA_ID);
		COLUMN_NAMES.add( JIVE_REPORT_USER_DATA_ID);
	}
	
	// default constructor
	public JiveReportRequestUserMapping() {}
	// copy constructor
	public JiveReportRequestUserMapping( JiveReportRequestUserMapping copyFrom) {
		super( copyFrom);
	}
	
	
	/**
	 * This is a key value. 
	 * A JiveDataId value. 
	 */
	public void setJiveReportRequestDataID( JiveDataID jiveReportRequestDataID) { setValue( JiveReportRequestUserMapping.JIVE_REPORT_REQUEST_DATA_ID, jiveReportRequestDataID);	}
	// Rejects null before storing. The plain setter above stores null without complaint.
	public void setJiveReportRequestDataIDWithCheck( JiveDataID jiveReportRequestDataID) throws IllegalArgumentException
	{
		if ( jiveReportRequestDataID == null) {
			throw new IllegalArgumentException( "Value can't be null jiveReportRequestDataID");
		}
		
		
		setValue( JiveReportRequestUserMapping.JIVE_REPORT_REQUEST_DATA_ID, jiveReportRequestDataID);
	}
	/**
	 * @return the jiveReportRequestDataID
	 */
	public JiveDataID getJiveReportRequestDataID()
	{
		return getJiveDataIDValue( JiveReportRequestUserMapping.JIVE_REPORT_REQUEST_DATA_ID);
	}
	
	/**
	 * This is a key value. 
	 * A JiveDataId value. 
	 */
	public void setJiveReportUserDataID( JiveDataID jiveReportUserDataID) { setValue( JiveReportRequestUserMapping.JIVE_REPORT_USER_DATA_ID, jiveReportUserDataID);	}
	public void setJiveReportUserDataIDWithCheck( JiveDataID jiveReportUserDataID) throws IllegalArgumentException
	{
		if ( jiveReportUserDataID == null) {
			throw new IllegalArgumentException( "Value can't be null jiveReportUserDataID");
		}
		
		
		setValue( JiveReportRequestUserMapping.JIVE_REPORT_USER_DATA_ID, jiveReportUserDataID);
	}
	/**
	 * @return the jiveReportUserDataID
	 */
	public JiveDataID getJiveReportUserDataID()
	{
		return getJiveDataIDValue( JiveReportRequestUserMapping.JIVE_REPORT_USER_DATA_ID);
	}
	
	
	// Returns the canonical spelling from COLUMN_NAMES for a case-insensitive match, e.g.
	// "jivereportrequestdataid" gives "jiveReportRequestDataID". It returns null for an unknown
	// name or for null.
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
	 * @param compareTo other JiveReportRequestUserMapping instance
	 * @return	true if one of the fields is modified, false otherwise
	 */
	public boolean isModified( JiveReportRequestUserMapping compareTo)
	{
		// A null comparison row is reported as modified.
		if ( compareTo == null) {
			return true;
		}
		
		// Objects.equals is null-safe: both keys unset counts as unchanged.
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
		// Unset keys contribute 0, so an empty mapping hashes to 961. Equal rows have equal keys
		// and therefore equal hashes.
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
		// Identity is checked first, so an instance with an unset key is still equal to itself.
		if ( this == obj) {
			return true;
		}
		if ( ! ( obj instanceof JiveReportRequestUserMapping)) {
			return false;
		}
		JiveReportRequestUserMapping compareTo = (JiveReportRequestUserMapping) obj;
		// An unset key never matches another instance, even one with the same unset key.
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
		
		sb.append( "JiveReportRequestUserMapping\n");
		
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
