/*
 * Represents one row of the JiveEntropyData table: an entropy value tied to a series ID, an image
 * number and a page number, plus a color flag, all stored in the inherited DatabaseBaseData value
 * store under the column-name constants. The no-argument constructor seeds page 1 and color true,
 * and the page and color getters pass those same values as their fallback argument. Equality and
 * hashing use only the entropy data ID, while isModified compares all six columns.
 */
package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "JiveEntropyData")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveEntropyData
		extends
			DatabaseBaseData
{
	private static final long	serialVersionUID				= -6621551026932920181L;

	public static final String	TABLE_NAME						= "JiveEntropyData";

	public static final String	JIVE_ENTROPY_DATA_ID			= "jiveEntropyDataID";
	public static final String	JIVE_SERIES_DATA_ID				= "jiveSeriesDataID";
	public static final String	JIVE_IMAGE_NUMBER				= "jiveImageNumber";
	public static final String	PAGE_NUMBER						= "pageNumber";
	public static final String	ENTROPY_VALUE					= "entropyValue";
	public static final String	COLOR_FLAG						= "colorFlag";

	public static final List<String> COLUMN_NAMES						= new CopyOnWriteArrayList<>( );
	
	static
	{
		COLUMN_NAMES.add( JIVE_ENTROPY_DATA_ID );
		COLUMN_NAMES.add( JIVE_SERIES_DATA_ID );
		COLUMN_NAMES.add( JIVE_IMAGE_NUMBER );
		COLUMN_NAMES.add( PAGE_NUMBER );
		COLUMN_NAMES.add( ENTROPY_VALUE );
		COLUMN_NAMES.add( COLOR_FLAG );
	}
	
	public JiveEntropyData( )
	{
		// The defaults are written into the store through the setters, so toString and isModified
		// see them as real values.
		setPageNumber( 1 );
		setColorFlag( true );
	}

	public JiveEntropyData( final JiveEntropyData copyFrom )
	{
		// Unlike the no-argument constructor, this sets no defaults; every value comes from the
		// superclass copy of the source.
		super( copyFrom );
	}

	public void setJiveEntropyDataID( final JiveDataID jiveEntropyDataID )
	{
		setValue( JIVE_ENTROPY_DATA_ID, jiveEntropyDataID );
	}

	public void setJiveEntropyDataIDWithCheck( final JiveDataID jiveEntropyDataID )
				throws IllegalArgumentException
	{
		if( jiveEntropyDataID == null )
			throw new IllegalArgumentException( "Value can't be null " + JIVE_ENTROPY_DATA_ID );

		setValue( JIVE_ENTROPY_DATA_ID, jiveEntropyDataID );
	}

	public JiveDataID getJiveEntropyDataID( )
	{
		return getJiveDataIDValue( JIVE_ENTROPY_DATA_ID );
	}

	public void setJiveSeriesDataID( final JiveDataID jiveSeriesDataID )
	{
		setValue( JIVE_SERIES_DATA_ID, jiveSeriesDataID );
	}

	public void setJiveSeriesDataIDWithCheck( final JiveDataID jiveSeriesDataID )
				throws IllegalArgumentException
	{
		if( jiveSeriesDataID == null )
			throw new IllegalArgumentException( "Value can't be null " + JIVE_SERIES_DATA_ID );

		setValue( JIVE_SERIES_DATA_ID, jiveSeriesDataID );
	}

	public JiveDataID getJiveSeriesDataID( )
	{
		return getJiveDataIDValue( JIVE_SERIES_DATA_ID );
	}

	public void setJiveImageNumber( final int jiveImageNumber )
	{
		setValue( JIVE_IMAGE_NUMBER, jiveImageNumber );
	}

	public int getJiveImageNumber( )
	{
		return getIntegerValue( JIVE_IMAGE_NUMBER );
	}

	public void setPageNumber( final int pageNumber )
	{
		setValue( PAGE_NUMBER, pageNumber );
	}

	public int getPageNumber( )
	{
		// Passes 1 as the fallback, the same page number the no-argument constructor sets.
		return getIntegerValue( PAGE_NUMBER, 1 );
	}

	public void setEntropyValue( final double entropyValue )
	{
		setValue( ENTROPY_VALUE, entropyValue );
	}

	public double getEntropyValue( )
	{
		return getDoubleValue( ENTROPY_VALUE );
	}

	public void setColorFlag( final boolean colorFlag )
	{
		setValue( COLOR_FLAG, colorFlag );
	}

	public boolean isColorFlag( )
	{
		// Passes true as the fallback, matching the constructor default.
		return getBooleanValue( COLOR_FLAG, true );
	}

	public String getCaseSensitiveName( final String columnName )
	{
		for( String originalName : COLUMN_NAMES )
		{
			if( originalName.equalsIgnoreCase( columnName ) )
				return originalName;
		}

		return null;
	}

	public boolean isModified( final JiveEntropyData compareTo )
	{
		if( compareTo == null )
			return true;

		if( ! Objects.equals( getJiveEntropyDataID( ), compareTo.getJiveEntropyDataID( ) ) )
			return true;
		if( ! Objects.equals( getJiveSeriesDataID( ), compareTo.getJiveSeriesDataID( ) ) )
			return true;
		if( getJiveImageNumber( ) != compareTo.getJiveImageNumber( ) )
			return true;
		if( getPageNumber( ) != compareTo.getPageNumber( ) )
			return true;
		// Entropy values are compared exactly with !=, so 0.5 against 0.5000001 counts as a
		// modification.
		if( getEntropyValue( ) != compareTo.getEntropyValue( ) )
			return true;
		if( isColorFlag( ) != compareTo.isColorFlag( ) )
			return true;
		return false;
	}

	@Override
	public int hashCode( )
	{
		final int prime = 31;
		int result = 1;
		// Only the entropy data ID is hashed, so every row without an ID hashes to 31.
		result = prime * result + ( ( getJiveEntropyDataID( ) == null ) ? 0 : getJiveEntropyDataID( ).hashCode( ) );
		return result;
	}

	@Override
	public boolean equals( final Object obj )
	{
		if( this == obj )
			return true;
		if( ! ( obj instanceof JiveEntropyData ) )
			return false;
		final JiveEntropyData compareTo = (JiveEntropyData) obj;

		// Without an ID, an object equals nothing but itself, so ID-less rows with equal columns
		// still compare unequal.
		if( getJiveEntropyDataID( ) == null )
			return false;

		if( ! getJiveEntropyDataID( ).equals( compareTo.getJiveEntropyDataID( ) ) )
			return false;
		return true;
	}

	@Override
	public String toString( )
	{
		StringBuilder sb = new StringBuilder( );
		sb.append( "JiveEntropyData\n" );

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
