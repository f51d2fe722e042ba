package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Pojo Java class for the database base of the RevokedInstances table of this package.
 * Provides setter/getter methods for each value of a row of the RevokedInstances table.
 * Provides also further utility methods like the equals() method.
 */
@XmlRootElement (name = "JiveRevokedInstances")
@XmlAccessorType ( XmlAccessType.FIELD)
public class JiveRevokedInstances extends DatabaseBaseData {

	/**
	* Serial version UID for serialization
	*/
	private static final long serialVersionUID = -3299161369968295699L;

	/** 
	* The name of the respective database table
	*/
	public static final String TABLE_NAME = "JiveRevokedInstances";

	/**
	* The name of the database column for the JiveRevokedInstancesID value.
	* The JiveDataId value for infos about revoked instances, e. g. jiveRevokedInstancesID4269469, primary key.
	*/
	public static final String JIVE_REVOKED_INSTANCES_ID = "jiveRevokedInstancesID";

	/**
	* The name of the database column for the ReferenceID value.
	* The Reference ID, e.g. "ACC16/049059". Maximum 64 characters. Mandatory field. This is a contained string.
	*/
	public static final String REFERENCE_ID = "referenceID";

	/**
	* The name of the database column for the DeletionCode value.
	* An abbreviation for the reason of data deletion. Maximum 16 characters. Mandatory field. This is a contained string.
	*/
	public static final String DELETION_CODE = "deletionCode";

	/**
	* The name of the database column for the DeletionCodeModifier value.
	* The additional precision value to DeletionCode. Maximum 16 characters. Nullable. This is a contained string.
	*/
	public static final String DELETION_CODE_MODIFIER = "deletionCodeModifier";

	/**
	* The name of the database column for the KOSOPInstanceUID value.
	* The Key Object Instance Unique ID, SOP = service-object pair. Maximum 64 characters. Mandatory field. This is a contained string.
	*/
	public static final String KO_SOP_INSTANCE_UID = "koSOPInstanceUID";

	/**
	* The name of the database column for the InsertTimestamp value.
	* The executed timestamp value when the insert occurs
	*/
	public static final String INSERT_TIMESTAMP = "insertTimestamp";

	//----------------------------------------------------------------------------------

	/**
	 * List of database column names in RevokedInstances table.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();
	// toString prints columns in this order, and getCaseSensitiveName searches them in this order.
	// A column missing from this list is skipped by both.
	static
	{
		COLUMN_NAMES.add( JIVE_REVOKED_INSTANCES_ID);
		COLUMN_NAMES.add( REFERENCE_ID);
		COLUMN_NAMES.add( DELETION_CODE);
		COLUMN_NAMES.add( DELETION_CODE_MODIFIER);
		COLUMN_NAMES.add( KO_SOP_INSTANCE_UID);
		COLUMN_NAMES.add( INSERT_TIMESTAMP);
	}
	
	// default constructor
	public JiveRevokedInstances() {}
	// copy constructor
	public JiveRevokedInstances( JiveRevokedInstances copyFrom) {
		super( copyFrom);
	}
	
	
	/**
	 * This is a key value. 
	 * A JiveDataId value. 
	 */
	public void setJiveRevokedInstancesID( JiveDataID jiveRevokedInstancesID) { setValue( JiveRevokedInstances.JIVE_REVOKED_INSTANCES_ID, jiveRevokedInstancesID);	}
	// Rejects null before storing. The plain setter stores null and leaves the key unset.
	public void setJiveRevokedInstancesIDWithCheck( JiveDataID jiveRevokedInstancesID) throws IllegalArgumentException
	{
		if ( jiveRevokedInstancesID == null) {
			throw new IllegalArgumentException( "Value can't be null jiveRevokedInstancesID");
		}
		
		
		setValue( JiveRevokedInstances.JIVE_REVOKED_INSTANCES_ID, jiveRevokedInstancesID);
	}
	/**
	 * @return the jiveRevokedInstancesID
	 */
	public JiveDataID getJiveRevokedInstancesID()
	{
		return getJiveDataIDValue( JiveRevokedInstances.JIVE_REVOKED_INSTANCES_ID);
	}
	
	/**
	 * The String value. 
	 * This is a mandatory field with max. 64 characters. 
	 */
	public void setReferenceID( String referenceID) { setValue( JiveRevokedInstances.REFERENCE_ID, referenceID);	}
	// Both failures throw IllegalArgumentException. Length is checked first, so null falls through
	// to the null check.
	public void setReferenceIDWithCheck( String referenceID) throws IllegalArgumentException
	{
		// String.length() units: 64 is accepted, 65 throws.
		if ( referenceID != null && referenceID.length() > 64) {
			throw new IllegalArgumentException( "Value too long for field referenceID; limit = 64");
		}
		if ( referenceID == null) {
			throw new IllegalArgumentException( "Value can't be null referenceID");
		}
		
		
		setValue( JiveRevokedInstances.REFERENCE_ID, referenceID);
	}
	/**
	 * @return the referenceID
	 */
	public String getReferenceID()
	{
		return getStringValue( JiveRevokedInstances.REFERENCE_ID);
	}
	
	/**
	 * The String value. 
	 * This is a mandatory field with max. 16 characters. 
	 */
	public void setDeletionCode( String deletionCode) { setValue( JiveRevokedInstances.DELETION_CODE, deletionCode);	}
	public void setDeletionCodeWithCheck( String deletionCode) throws IllegalArgumentException
	{
		// Same limit rule with 16: a 16-character code passes, 17 throws. Null is rejected next.
		if ( deletionCode != null && deletionCode.length() > 16) {
			throw new IllegalArgumentException( "Value too long for field deletionCode; limit = 16");
		}
		if ( deletionCode == null) {
			throw new IllegalArgumentException( "Value can't be null deletionCode");
		}
		
		
		setValue( JiveRevokedInstances.DELETION_CODE, deletionCode);
	}
	/**
	 * @return the deletionCode
	 */
	public String getDeletionCode()
	{
		return getStringValue( JiveRevokedInstances.DELETION_CODE);
	}
	
	/**
	 * The String value. 
	 * This attribute is nullable. Maximum 16 characters. 
	 */
	public void setDeletionCodeModifier( String deletionCodeModifier) { setValue( JiveRevokedInstances.DELETION_CODE_MODIFIER, deletionCodeModifier);	}
	public void setDeletionCodeModifierWithCheck( String deletionCodeModifier) throws IllegalArgumentException
	{
		// This column is nullable, so only the 16-character limit is enforced and null is stored
		// as given.
		if ( deletionCodeModifier != null && deletionCodeModifier.length() > 16) {
			throw new IllegalArgumentException( "Value too long for field deletionCodeModifier; limit = 16");
		}
		
		
		setValue( JiveRevokedInstances.DELETION_CODE_MODIFIER, deletionCodeModifier);
	}
	/**
	 * @return the deletionCodeModifier
	 */
	public String getDeletionCodeModifier()
	{
		return getStringValue( JiveRevokedInstances.DELETION_CODE_MODIFIER);
	}
	
	/**
	 * The String value. 
	 * This is a mandatory field with max. 64 characters. 
	 */
	public void setKoSOPInstanceUID( String koSOPInstanceUID) { setValue( JiveRevokedInstances.KO_SOP_INSTANCE_UID, koSOPInstanceUID);	}
	public void setKoSOPInstanceUIDWithCheck( String koSOPInstanceUID) throws IllegalArgumentException
	{
		// Length first, then null, as with referenceID. 64 passes, 65 throws.
		if ( koSOPInstanceUID != null && koSOPInstanceUID.length() > 64) {
			throw new IllegalArgumentException( "Value too long for field koSOPInstanceUID; limit = 64");
		}
		if ( koSOPInstanceUID == null) {
			throw new IllegalArgumentException( "Value can't be null koSOPInstanceUID");
		}
		
		
		setValue( JiveRevokedInstances.KO_SOP_INSTANCE_UID, koSOPInstanceUID);
	}
	/**
	 * @return the koSOPInstanceUID
	 */
	public String getKoSOPInstanceUID()
	{
		return getStringValue( JiveRevokedInstances.KO_SOP_INSTANCE_UID);
	}
	
	/**
	 * The Java utility long timestamp value.
	 * If this value is 0 then this can mean that it is not set.
	 */
	public void setInsertTimestamp( long insertTimestamp) { setValue( JiveRevokedInstances.INSERT_TIMESTAMP, insertTimestamp);	}
	/**
	 * The Java utility Date timestamp value.
	 * If this value is null then this can mean that it is not set.
	 */
	public void setInsertTimestampAsDate( Date insertTimestamp) { setTimestampValueAsDate( JiveRevokedInstances.INSERT_TIMESTAMP, insertTimestamp); }
	/**
	 * @return the insertTimestamp
	 */
	public long getInsertTimestamp()
	{
		return getTimestampValue( JiveRevokedInstances.INSERT_TIMESTAMP);
	}
	/**
	 * @return the insertTimestamp as java.util.Date or null
	 */
	public Date getInsertTimestampAsDate()
	{
		return getTimestampValueAsDate( JiveRevokedInstances.INSERT_TIMESTAMP);
	}
	
	
	// Returns the canonical spelling from COLUMN_NAMES, e.g. "KOSOPINSTANCEUID" gives
	// "koSOPInstanceUID". It returns null for an unknown name or for null.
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
	 * @param compareTo other JiveRevokedInstances instance
	 * @return	true if one of the fields is modified, false otherwise
	 */
	public boolean isModified( JiveRevokedInstances compareTo)
	{
		// A null comparison row counts as modified.
		if ( compareTo == null) {
			return true;
		}
		
		if ( ! Objects.equals( getJiveRevokedInstancesID(), compareTo.getJiveRevokedInstancesID())) {
			return true;
		}
		// Objects.equals treats two unset strings as unchanged. This also covers the nullable
		// deletionCodeModifier.
		if ( ! Objects.equals( getReferenceID(), compareTo.getReferenceID())) {
			return true;
		}
		if ( ! Objects.equals( getDeletionCode(), compareTo.getDeletionCode())) {
			return true;
		}
		if ( ! Objects.equals( getDeletionCodeModifier(), compareTo.getDeletionCodeModifier())) {
			return true;
		}
		if ( ! Objects.equals( getKoSOPInstanceUID(), compareTo.getKoSOPInstanceUID())) {
			return true;
		}
		if ( ! timestampValueEquals( getInsertTimestamp(), compareTo.getInsertTimestamp())) {
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// An unset ID contributes 0, giving a hash of 31.
		final int prime = 31;
		int result = 1;
		
		// Only the ID feeds the hash, matching equals. The other five columns never affect it.
		result = prime * result + (( getJiveRevokedInstancesID() == null) ? 0 : getJiveRevokedInstancesID().hashCode());
		
		return result;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals( Object obj) {
		// Identity is checked first, so an instance with an unset ID equals itself.
		if ( this == obj) {
			return true;
		}
		if ( ! ( obj instanceof JiveRevokedInstances)) {
			return false;
		}
		JiveRevokedInstances compareTo = (JiveRevokedInstances) obj;
		// An unset ID makes this row unequal to any other instance. Rows with the same ID are
		// equal whatever their other columns hold, which isModified would still report as changed.
		if ( getJiveRevokedInstancesID() == null) {
			return false;
		} else if ( ! getJiveRevokedInstancesID().equals( compareTo.getJiveRevokedInstancesID())) {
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
		
		sb.append( "JiveRevokedInstances\n");
		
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
