/*
 * Holds one row of a study list as a string-keyed map of values, so any attribute can be stored,
 * while typed getters and setters cover well-known keys such as "sortOrder", "patientsName" and
 * "jiveStudyDataID". Generic readers convert stored values on the fly: getString, getBoolean and
 * getIntProperty accept several value types and fall back to null, false or a default. Equality
 * and hashing look only at the study data ID. Sorting orders by sort order first and then by
 * patient name.
 */
package com.fenvonor.jiveX.browser.demobrowser.model;

import com.fenvonor.jiveX.database.dbms.JiveDataID;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DemoListEntry implements Serializable, Comparable
{
	public static final long serialVersionUID = 1233985432L;

	/**
	 * Backing store for every attribute; the constructor creates it, and put recreates it if it is
	 * ever null, so readers treat null as empty.
	 */
	private Map<String, Object> fields;

	public DemoListEntry()
	{
		this.fields = new HashMap<String, Object>();
	}

	/**
	 * Copies the entries by reference into a new map, so later puts on either entry do not affect
	 * the other; a null source gives an empty entry.
	 */
	public DemoListEntry( final DemoListEntry toCopy )
	{
		this();
		if ( toCopy != null && toCopy.fields != null )
		{
			this.fields.putAll( toCopy.fields );
		}
	}

	/**
	 * The sort order is stored as a boxed Integer, which getIntProperty reads back directly.
	 */
	public DemoListEntry( final JiveDataID jiveDataID, final int sortOrder )
	{
		this();
		this.setSortOrder( sortOrder );
		this.setStudyDataID( jiveDataID );
	}

	public boolean contains( final String key )
	{
		if ( this.fields == null )
		{
			return false;
		}
		return this.fields.containsKey( key );
	}

	public void put( final String key, final Object o )
	{
		if ( this.fields == null )
		{
			this.fields = new HashMap<String, Object>();
		}
		this.fields.put( key, o );
	}

	/**
	 * Non-string values are turned into text with toString, e.g. an Integer 3 gives "3"; a missing
	 * key gives null.
	 */
	public String getString( final String key )
	{
		final Object o = this.get( key );
		if ( o instanceof String )
		{
			return (String) o;
		}
		return o != null ? o.toString() : null;
	}

	/**
	 * Boolean values are returned as they are, strings are parsed ("TRUE" gives true, "yes" gives
	 * false), and an Integer counts as true only when it is 1; missing keys and other types give
	 * false.
	 */
	public boolean getBoolean( final String key )
	{
		if ( this.contains( key ) )
		{
			final Object o = this.get( key );
			if ( o instanceof Boolean )
			{
				return ( (Boolean) o ).booleanValue();
			}
			else
				if ( o instanceof String )
				{
					return Boolean.parseBoolean( (String) o );
				}
				else
					if ( o instanceof Integer )
					{
						return ( (Integer) o ).intValue() == 1;
					}
		}
		return false;
	}

	/**
	 * An Integer is returned directly and a String is parsed, e.g. "12" gives 12 while "x" gives
	 * defaultValue; any other type, such as a Long, also gives defaultValue.
	 */
	public int getIntProperty( final String name, final int defaultValue )
	{
		if ( !this.contains( name ) )
		{
			return defaultValue;
		}

		if ( this.get( name ) instanceof Integer )
		{
			return ( (Integer) this.get( name ) ).intValue();
		}

		if ( this.get( name ) instanceof String )
		{
			try
			{
				return Integer.parseInt( (String) this.get( name ) );
			}
			catch ( final NumberFormatException ex )
			{
				return defaultValue;
			}
		}

		return defaultValue;
	}

	public Object get( final String key )
	{
		if ( this.fields == null )
		{
			return null;
		}
		return this.fields.get( key );
	}

	/**
	 * The typed getters cast whatever is stored under their key, so a value of a different type
	 * put there with put throws ClassCastException here.
	 */
	public JiveDataID getStudyDataID()
	{
		return this.contains( "jiveStudyDataID" ) ? (JiveDataID) this.get( "jiveStudyDataID" ) : null;
	}

	public void setStudyDataID( final JiveDataID ds )
	{
		this.put( "jiveStudyDataID", ds );
	}

	public int getSortOrder()
	{
		// With no stored order an entry sorts as 1.
		return this.getIntProperty( "sortOrder", 1 );
	}

	public void setSortOrder( final int sortOrder )
	{
		this.put( "sortOrder", sortOrder );
	}

	public String getPatientsName()
	{
		return this.contains( "patientsName" ) ? (String) this.get( "patientsName" ) : null;
	}

	public void setPatientsName( final String patientsName )
	{
		this.put( "patientsName", patientsName );
	}

	public Date getPatientsBirthday()
	{
		return this.contains( "patientsBirthDate" ) ? (Date) this.get( "patientsBirthDate" ) : null;
	}

	public void setPatientsBirthday( final Date patientsBirthDate )
	{
		this.put( "patientsBirthDate", patientsBirthDate );
	}

	public String getStudyDescription()
	{
		return this.contains( "studyDescription" ) ? (String) this.get( "studyDescription" ) : null;
	}

	public void setStudyDescription( final String studyDescription )
	{
		this.put( "studyDescription", studyDescription );
	}

	public String getModality()
	{
		return this.contains( "modalitiesInStudy" ) ? (String) this.get( "modalitiesInStudy" ) : null;
	}

	public void setModality( final String modalities )
	{
		this.put( "modalitiesInStudy", modalities );
	}

	public void setJivePatientDataID( final JiveDataID jiveDataID )
	{
		this.put( "jivePatientDataID", jiveDataID );
	}

	public JiveDataID getJivePatientDataID()
	{
		return this.contains( "jivePatientDataID" ) ? (JiveDataID) this.get( "jivePatientDataID" ) : null;
	}

	@Override
	public String toString()
	{
		// The capture part reads a key that only generic put calls can have set.
		return "DemoListEntry [patientsName=" + this.getPatientsName() + ", sortOrder=" + this.getSortOrder() + ", study="
				+ this.getString( "studyDescription" ) + ", capture="
				+ this.getString( "JiveContainerContentData.JiveSavedViewID" ) + "]";
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Built only from the study data ID, matching equals, so entries with equal IDs hash alike
		// whatever their other fields hold.
		result = prime * result + ( ( this.getStudyDataID() == null ) ? 0 : this.getStudyDataID().hashCode() );
		return result;
	}

	@Override
	public boolean equals( final Object obj )
	{
		if ( this == obj )
		{
			return true;
		}
		if ( obj == null )
		{
			return false;
		}
		if ( this.getClass() != obj.getClass() )
		{
			return false;
		}
		final DemoListEntry other = (DemoListEntry) obj;
		if ( this.getStudyDataID() == null )
		{
			if ( other.getStudyDataID() != null )
			{
				return false;
			}
		}
		else
			if ( !this.getStudyDataID().equals( other.getStudyDataID() ) )
			{
				return false;
			}
		return true;
	}

	@Override
	public int compareTo( final Object o )
	{
		// A null argument is ranked after this entry.
		if ( o == null )
		{
			return -1;
		}

		if ( o instanceof DemoListEntry )
		{
			final DemoListEntry other = (DemoListEntry) o;

			// A smaller sort order comes first; with equal orders the patient names decide, e.g.
			// order 2 "Brown" against order 2 "Adams" gives a positive result.
			if ( this.getSortOrder() < other.getSortOrder() )
			{
				return -1;
			}

			return this.getSortOrder() == other.getSortOrder() ? compareNames( this.getPatientsName(), other.getPatientsName() ) : 1;
		}

		// Only DemoListEntry objects can be compared; any other type throws.
		throw new IllegalArgumentException( "invalid argument:" + o + "/" + o.getClass().getName() );
	}

	private static int compareNames( final String a, final String b )
	{
		// Entries without a patient name sort after named ones.
		if ( a == null )
		{
			return b == null ? 0 : 1;
		}
		if ( b == null )
		{
			return -1;
		}
		// Plain String comparison is case-sensitive, so "Zeta" sorts before "adams".
		return a.compareTo( b );
	}

}
