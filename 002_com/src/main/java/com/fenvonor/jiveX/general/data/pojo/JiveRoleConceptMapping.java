package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Pojo Java class for the database base of the RoleConceptMapping table of this package.
 * Provides setter/getter methods for each value of a row of the RoleConceptMapping table.
 * Provides also further utility methods like the equals() method.
 */
@XmlRootElement (name = "JiveRoleConceptMapping")
@XmlAccessorType ( XmlAccessType.FIELD)
public class JiveRoleConceptMapping extends DatabaseBaseData {

	/**
	* Serial version UID for serialization
	*/
	private static final long serialVersionUID = 5103576458455379799L;

	/** 
	* The name of the respective database table
	*/
	public static final String TABLE_NAME = "JiveRoleConceptMapping";

	/**
	* The name of the database column for the JiveRoleDataID value.
	* The long value for the id of the accepted user role. Key field of mapping.
	*/
	public static final String JIVE_ROLE_DATA_ID = "jiveRoleDataID";

	/**
	* The name of the database column for the JiveValueSetConceptMappingID value.
	* The long value for the id of the value set concept item. Key field of mapping.
	*/
	public static final String JIVE_VALUE_SET_CONCEPT_MAPPING_ID = "jiveValueSetConceptMappingID";

	//----------------------------------------------------------------------------------

	/**
	 * List of database column names in RoleConceptMapping table.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();
	// The order here is the order in which toString prints columns and getCaseSensitiveName
	// searches them.
	static
	{
		COLUMN_NAMES.add( JIVE_ROLE_DATA_ID);
		COLUMN_NAMES.add( JIVE_VALUE_SET_CONCEPT_MAPPING_ID);
	}
	
	// default constructor
	public JiveRoleConceptMapping() {}
	// copy constructor
	public JiveRoleConceptMapping( JiveRoleConceptMapping copyFrom) {
		super( copyFrom);
	}
	
	
	/**
	 * DataId over JiveRoleData table.
	 * The primitive long value. 
	 */
	public void setJiveRoleDataID( long jiveRoleDataID) { setValue( JiveRoleConceptMapping.JIVE_ROLE_DATA_ID, jiveRoleDataID);	}
	/**
	 * @return the jiveRoleDataID
	 */
	public long getJiveRoleDataID()
	{
		return getLongValue( JiveRoleConceptMapping.JIVE_ROLE_DATA_ID);
	}
	
	/**
	 * Id of the value set concept item.
	 * The primitive long value. 
	 */
	public void setJiveValueSetConceptMappingID( long jiveValueSetConceptMappingID) { setValue( JiveRoleConceptMapping.JIVE_VALUE_SET_CONCEPT_MAPPING_ID, jiveValueSetConceptMappingID);	}
	/**
	 * @return the jiveValueSetConceptMappingID
	 */
	public long getJiveValueSetConceptMappingID()
	{
		return getLongValue( JiveRoleConceptMapping.JIVE_VALUE_SET_CONCEPT_MAPPING_ID);
	}
	
	
	// Returns the spelling stored in COLUMN_NAMES for a case-insensitive match, e.g.
	// "JIVEROLEDATAID" gives "jiveRoleDataID". It returns null for no match or for null.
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
	 * @param compareTo other JiveRoleConceptMapping instance
	 * @return	true if one of the fields is modified, false otherwise
	 */
	public boolean isModified( JiveRoleConceptMapping compareTo)
	{
		// A missing comparison row counts as modified.
		if ( compareTo == null) {
			return true;
		}
		
		// A plain primitive comparison: two zero IDs count as unchanged here, although equals
		// treats zero as unset.
		if ( getJiveRoleDataID() != compareTo.getJiveRoleDataID()) {
			return true;
		}
		if ( getJiveValueSetConceptMappingID() != compareTo.getJiveValueSetConceptMappingID()) {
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
		
		long longValue = getJiveRoleDataID();
		// Folds the 64-bit value into an int by XOR of its high and low halves, e.g. (1L << 32) |
		// 5 gives 1 ^ 5 = 4. Zero IDs contribute 0, so a row with both IDs zero hashes to 961.
		result = prime * result + (int) ( longValue ^ ( longValue >>> 32));
		
		longValue = getJiveValueSetConceptMappingID();
		result = prime * result + (int) ( longValue ^ ( longValue >>> 32));
		
		return result;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals( Object obj) {
		if ( this == obj) {
			return true;
		}
		if ( ! ( obj instanceof JiveRoleConceptMapping)) {
			return false;
		}
		JiveRoleConceptMapping compareTo = (JiveRoleConceptMapping) obj;
		// Zero is treated as unset: if either ID is 0, the row equals only itself, through the
		// identity check above.
		if ( getJiveRoleDataID() == 0l) {
			return false;
		} else if ( getJiveRoleDataID() != compareTo.getJiveRoleDataID()) {
			return false;
		}
		if ( getJiveValueSetConceptMappingID() == 0l) {
			return false;
		} else if ( getJiveValueSetConceptMappingID() != compareTo.getJiveValueSetConceptMappingID()) {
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
		
		sb.append( "JiveRoleConceptMapping\n");
		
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
