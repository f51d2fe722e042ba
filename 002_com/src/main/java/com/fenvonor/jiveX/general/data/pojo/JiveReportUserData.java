package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Pojo Java class for the database base of the ReportUserData table of this package.
 * Provides setter/getter methods for each value of a row of the ReportUserData table.
 * Provides also further utility methods like the equals() method.
 */
@XmlRootElement (name = "JiveReportUserData")
@XmlAccessorType ( XmlAccessType.FIELD)
public class JiveReportUserData extends DatabaseBaseData {

	/**
	* Serial version UID for serialization
	*/
	private static final long serialVersionUID = 6735231627357941850L;

	/** 
	* The name of the respective database table
	*/
	public static final String TABLE_NAME = "JiveReportUserData";

	/**
	* The name of the database column for the JiveReportUserDataID value.
	* The JiveDataId value for user of the report, e. g. jiveReportUserDataID3345894, primary key.
	*/
	public static final String JIVE_REPORT_USER_DATA_ID = "jiveReportUserDataID";

	/**
	* The name of the database column for the ReportUserName value.
	* The User Name value. Maximum 64 characters. Mandatory field. This is a contained string.
	*/
	public static final String REPORT_USER_NAME = "reportUserName";

	//----------------------------------------------------------------------------------

	/**
	 * List of database column names in ReportUserData table.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();
	// This order drives both the toString output and the search order of getCaseSensitiveName.
	static
	{
		COLUMN_NAMES.add( JIVE_REPORT_USER_DATA_ID);
		COLUMN_NAMES.add( REPORT_USER_NAME);
	}
	
	// default constructor
	public JiveReportUserData() {}
	// copy constructor
	public JiveReportUserData( JiveReportUserData copyFrom) {
		super( copyFrom);
	}
	
	
	/**
	 * This is a key value. 
	 * A JiveDataId value. 
	 */
	public void setJiveReportUserDataID( JiveDataID jiveReportUserDataID) { setValue( JiveReportUserData.JIVE_REPORT_USER_DATA_ID, jiveReportUserDataID);	}
	public void setJiveReportUserDataIDWithCheck( JiveDataID jiveReportUserDataID) throws IllegalArgumentException
	{
		if ( jiveReportUserDataID == null) {
			throw new IllegalArgumentException( "Value can't be null jiveReportUserDataID");
		}
		
		
		setValue( JiveReportUserData.JIVE_REPORT_USER_DATA_ID, jiveReportUserDataID);
	}
	/**
	 * @return the jiveReportUserDataID
	 */
	public JiveDataID getJiveReportUserDataID()
	{
		return getJiveDataIDValue( JiveReportUserData.JIVE_REPORT_USER_DATA_ID);
	}
	
	/**
	 * The String value. 
	 * This is a mandatory field with max. 64 characters. 
	 */
	public void setReportUserName( String reportUserName) { setValue( JiveReportUserData.REPORT_USER_NAME, reportUserName);	}
	// Both failures throw IllegalArgumentException; the check order only decides which message a
	// caller sees.
	public void setReportUserNameWithCheck( String reportUserName) throws IllegalArgumentException
	{
		// Length is counted in String.length() units: 64 passes, 65 throws. Null skips this check
		// and is rejected by the next one.
		if ( reportUserName != null && reportUserName.length() > 64) {
			throw new IllegalArgumentException( "Value too long for field reportUserName; limit = 64");
		}
		if ( reportUserName == null) {
			throw new IllegalArgumentException( "Value can't be null reportUserName");
		}
		
		
		setValue( JiveReportUserData.REPORT_USER_NAME, reportUserName);
	}
	/**
	 * @return the reportUserName
	 */
	public String getReportUserName()
	{
		return getStringValue( JiveReportUserData.REPORT_USER_NAME);
	}
	
	
	// Returns the spelling stored in COLUMN_NAMES for a case-insensitive match, e.g.
	// "REPORTUSERNAME" gives "reportUserName". It returns null when nothing matches or the
	// argument is null.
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
	 * @param compareTo other JiveReportUserData instance
	 * @return	true if one of the fields is modified, false otherwise
	 */
	public boolean isModified( JiveReportUserData compareTo)
	{
		// A missing comparison row counts as modified.
		if ( compareTo == null) {
			return true;
		}
		
		if ( ! Objects.equals( getJiveReportUserDataID(), compareTo.getJiveReportUserDataID())) {
			return true;
		}
		// The name is compared here but not in equals, so two rows can be equal and still
		// modified.
		if ( ! Objects.equals( getReportUserName(), compareTo.getReportUserName())) {
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		
		// Only the ID feeds the hash, matching equals, which ignores reportUserName. With the ID
		// unset the hash is 31.
		result = prime * result + (( getJiveReportUserDataID() == null) ? 0 : getJiveReportUserDataID().hashCode());
		
		return result;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals( Object obj) {
		// Identity first: an instance with an unset ID still equals itself.
		if ( this == obj) {
			return true;
		}
		if ( ! ( obj instanceof JiveReportUserData)) {
			return false;
		}
		JiveReportUserData compareTo = (JiveReportUserData) obj;
		// An unset ID makes this row unequal to any other instance, including another with an
		// unset ID.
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
		
		sb.append( "JiveReportUserData\n");
		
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
