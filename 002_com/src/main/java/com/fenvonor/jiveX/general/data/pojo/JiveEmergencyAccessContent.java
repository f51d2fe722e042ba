/*
 * Represents one row of the JiveEmergencyAccessContent table: three JiveDataID references and one
 * host string, held in the inherited DatabaseBaseData value store under the column-name constants.
 * Every getter and setter reads or writes that store through exactly one constant, so the constant
 * strings serve as storage keys and also set the column order that toString follows. The plain
 * setters accept any value, while the WithCheck variants reject null and, for the host, text
 * longer than 64 characters. equals and hashCode depend only on the content ID, whereas isModified
 * compares all four columns.
 */
package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "JiveEmergencyAccessContent")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveEmergencyAccessContent
		extends
			DatabaseBaseData
{
	/**
	 * Fixed version tag for Java serialization; changing it makes previously serialized instances
	 * fail to deserialize.
	 */
	private static final long	serialVersionUID						= -6536427750928265285L;

	public static final String	TABLE_NAME								= "JiveEmergencyAccessContent";

	public static final String	JIVE_EMERGENCY_ACCESS_CONTENT_ID	   = "jiveEmergencyAccessContentID";
	public static final String	JIVE_EMERGENCY_ACCESS_ID				= "jiveEmergencyAccessID";
	public static final String	JIVE_PATIENT_DATA_ID					= "jivePatientDataID";
	public static final String	JIVE_PATIENT_DATA_ID_HOST				= "jivePatientDataIDHost";

	/**
	 * Holds the column names in table order. The static block below fills it once at class load,
	 * and toString and getCaseSensitiveName iterate over it, so a new column needs its constant
	 * added here as well.
	 */
	public static final List<String> COLUMN_NAMES							= new CopyOnWriteArrayList<>( );
	
	static
	{
		COLUMN_NAMES.add( JIVE_EMERGENCY_ACCESS_CONTENT_ID );
		COLUMN_NAMES.add( JIVE_EMERGENCY_ACCESS_ID );
		COLUMN_NAMES.add( JIVE_PATIENT_DATA_ID );
		COLUMN_NAMES.add( JIVE_PATIENT_DATA_ID_HOST );
	}
	
	public JiveEmergencyAccessContent( )
	{
	}

	/**
	 * Delegates the whole copy to the superclass constructor and sets no column itself, so every
	 * value comes from the superclass copy of the source.
	 */
	public JiveEmergencyAccessContent( final JiveEmergencyAccessContent copyFrom )
	{
		super( copyFrom );
	}

	public void setJiveEmergencyAccessContentID( final JiveDataID jiveEmergencyAccessContentID )
	{
		setValue( JIVE_EMERGENCY_ACCESS_CONTENT_ID, jiveEmergencyAccessContentID );
	}

	/**
	 * Writes to the same key as the plain setter but rejects null first, so a failed call leaves
	 * the previous content ID in place.
	 */
	public void setJiveEmergencyAccessContentIDWithCheck( final JiveDataID jiveEmergencyAccessContentID )
				throws IllegalArgumentException
	{
		if( jiveEmergencyAccessContentID == null )
			throw new IllegalArgumentException( "Value can't be null " + JIVE_EMERGENCY_ACCESS_CONTENT_ID );

		setValue( JIVE_EMERGENCY_ACCESS_CONTENT_ID, jiveEmergencyAccessContentID );
	}

	public JiveDataID getJiveEmergencyAccessContentID( )
	{
		return getJiveDataIDValue( JIVE_EMERGENCY_ACCESS_CONTENT_ID );
	}

	public void setJiveEmergencyAccessID( final JiveDataID jiveEmergencyAccessID )
	{
		setValue( JIVE_EMERGENCY_ACCESS_ID, jiveEmergencyAccessID );
	}

	public void setJiveEmergencyAccessIDWithCheck( final JiveDataID jiveEmergencyAccessID )
				throws IllegalArgumentException
	{
		if( jiveEmergencyAccessID == null )
			throw new IllegalArgumentException( "Value can't be null " + JIVE_EMERGENCY_ACCESS_ID );

		setValue( JIVE_EMERGENCY_ACCESS_ID, jiveEmergencyAccessID );
	}

	public JiveDataID getJiveEmergencyAccessID( )
	{
		return getJiveDataIDValue( JIVE_EMERGENCY_ACCESS_ID );
	}

	public void setJivePatientDataID( final JiveDataID jivePatientDataID )
	{
		setValue( JIVE_PATIENT_DATA_ID, jivePatientDataID );
	}

	public void setJivePatientDataIDWithCheck( final JiveDataID jivePatientDataID )
				throws IllegalArgumentException
	{
		if( jivePatientDataID == null )
			throw new IllegalArgumentException( "Value can't be null " + JIVE_PATIENT_DATA_ID );

		setValue( JIVE_PATIENT_DATA_ID, jivePatientDataID );
	}

	public JiveDataID getJivePatientDataID( )
	{
		return getJiveDataIDValue( JIVE_PATIENT_DATA_ID );
	}

	public void setJivePatientDataIDHost( final String jivePatientDataIDHost )
	{
		setValue( JIVE_PATIENT_DATA_ID_HOST, jivePatientDataIDHost );
	}

	public void setJivePatientDataIDHostWithCheck( final String jivePatientDataIDHost )
				throws IllegalArgumentException
	{
		// Length is checked before null, but a null value skips the first test and fails the
		// second. A 65-character host throws with limit = 64, while exactly 64 characters passes.
		if( ( jivePatientDataIDHost != null ) && ( jivePatientDataIDHost.length( ) > 64 ) )
			throw new IllegalArgumentException( "Value too long for field " + JIVE_PATIENT_DATA_ID_HOST + "; limit = 64" );
		if( jivePatientDataIDHost == null )
			throw new IllegalArgumentException( "Value can't be null " + JIVE_PATIENT_DATA_ID_HOST );

		setValue( JIVE_PATIENT_DATA_ID_HOST, jivePatientDataIDHost );
	}

	public String getJivePatientDataIDHost( )
	{
		return getStringValue( JIVE_PATIENT_DATA_ID_HOST );
	}

	/**
	 * Maps a column name given in any case to its canonical spelling by a linear scan of
	 * COLUMN_NAMES; for example, "JIVEPATIENTDATAIDHOST" gives "jivePatientDataIDHost". An unknown
	 * or null name yields null, because equalsIgnoreCase(null) is false.
	 */
	public String getCaseSensitiveName( final String columnName )
	{
		for( String originalName : COLUMN_NAMES )
		{
			if( originalName.equalsIgnoreCase( columnName ) )
				return originalName;
		}

		return null;
	}

	/**
	 * Treats a null comparand as changed. It then compares each column with Objects.equals, where
	 * two nulls count as equal, and returns true at the first difference.
	 */
	public boolean isModified( final JiveEmergencyAccessContent compareTo )
	{
		if( compareTo == null )
			return true;

		if( ! Objects.equals( getJiveEmergencyAccessContentID( ), compareTo.getJiveEmergencyAccessContentID( ) ) )
			return true;
		if( ! Objects.equals( getJiveEmergencyAccessID( ), compareTo.getJiveEmergencyAccessID( ) ) )
			return true;
		if( ! Objects.equals( getJivePatientDataID( ), compareTo.getJivePatientDataID( ) ) )
			return true;
		if( ! Objects.equals( getJivePatientDataIDHost( ), compareTo.getJivePatientDataIDHost( ) ) )
			return true;
		return false;
	}

	@Override
	public int hashCode( )
	{
		final int prime = 31;
		int result = 1;
		// Only the content ID feeds the hash, which keeps it consistent with equals. With a null
		// ID the result is 31 * 1 + 0 = 31, so every row without an ID shares that hash.
		result = prime * result + ( ( getJiveEmergencyAccessContentID( ) == null )	? 0 : getJiveEmergencyAccessContentID( ).hashCode( ) );
		return result;
	}

	@Override
	public boolean equals( final Object obj )
	{
		if( this == obj )
			return true;
		if( ! ( obj instanceof JiveEmergencyAccessContent ) )
			return false;
		final JiveEmergencyAccessContent compareTo = (JiveEmergencyAccessContent) obj;

		// An object without a content ID equals only itself, through the identity check above, so
		// two ID-less rows with identical columns still compare unequal.
		if( getJiveEmergencyAccessContentID( ) == null )
			return false;

		if( ! getJiveEmergencyAccessContentID( ).equals( compareTo.getJiveEmergencyAccessContentID( ) ) )
			return false;
		return true;
	}

	@Override
	public String toString( )
	{
		StringBuilder sb = new StringBuilder( );
		sb.append( "JiveEmergencyAccessContent\n" );

		// Writes one "name: value" line per column in COLUMN_NAMES order; StringBuilder renders a
		// null value as the text null.
		for( String columnName : COLUMN_NAMES )
		{
			sb.append( columnName );
			sb.append( ": " );
			sb.append( getValue( columnName ) );
			sb.append( "\n" );
		}

		return sb.toString( );
	}

}
