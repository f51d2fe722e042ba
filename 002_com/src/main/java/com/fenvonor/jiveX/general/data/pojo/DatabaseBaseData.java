/*
 * Keeps one row of column values in a map keyed by column name and offers typed reads over it.
 * Each typed getter has an instance form that forwards to a static form taking the holder. Every
 * static form reads through getValue, checks the stored object's runtime type, and falls back to a
 * default when the column is absent, null or of another type. Writes go through setValue with no
 * type check, so the boxed type chosen when storing decides which getter can read the value back.
 */
package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.tools.core.util.BasicDateUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * With field access, JAXB maps the data map itself, under the element name Data, rather than the
 * getter and setter methods.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DatabaseBaseData implements Serializable {

	private static final long serialVersionUID = 8535429262698008340L;
	/**
	 * This Map will contain all data for this instance.
	 */
	@XmlElement(name="Data")
	protected Map<String, Object> data = new HashMap<String, Object>();
	
	/**
	 * Constructor for Serialization.
	 */
	public DatabaseBaseData() {
		// Passing null makes the copy constructor skip copying, which leaves the map empty.
		this( null );
	}

	/**
	 * Constructor for making a copy of the data map.
	 * 
	 * @param copyFrom
	 * 			Instance whose values should be copied.  This value may be NULL, in which case
	 * 			the constructor will behave as a zero argument constructor.
	 */
	public DatabaseBaseData( final DatabaseBaseData copyFrom ) {
		super();
		if ( copyFrom != null ) {
		  // putAll copies the entries but not the values, so mutable values such as byte arrays
		  // end up shared between the two instances.
		  data.putAll( copyFrom.data );
		}
	}
	
	public boolean getBooleanValue( final String columnName, final boolean defaultValue ) {
	  return getBooleanValue( columnName, defaultValue, this );
	}
	
	public static boolean getBooleanValue( final String columnName, final boolean defaultValue, 
	    final DatabaseBaseData data ) {
    final Object value = data.getValue( columnName );
    // Only a stored Boolean counts: a String such as "true" or a number yields defaultValue
    // instead of being converted.
    if ( value instanceof Boolean ) {
      return ( (Boolean)value ).booleanValue();
    }
    return defaultValue;
	}
	
  public byte[] getByteArrayValue( final String columnName ) {
    return getByteArrayValue( columnName, this );
  }

  public static byte[] getByteArrayValue( final String columnName, final DatabaseBaseData data ) {
    final Object value = data.getValue( columnName );
    if ( value instanceof byte[] ) {
      // The stored array itself is returned, so writing into it changes this instance's data.
      return (byte[])value;
    }
    return null;
  }
  
  public long getLongValue( final String columnName ) {
    return getLongValue( columnName, 0 );
  }
  
  public long getLongValue( final String columnName, final long defaultValue ) {
    return getLongValue( columnName, defaultValue, this );
  }
  
	public static long getLongValue( final String columnName, final long defaultValue, 
	    final DatabaseBaseData data ) {
    final Object value = data.getValue( columnName );
    // An Integer stored under the column fails this check and yields the default. For example,
    // setValue(c, 5) stores an Integer, and getLongValue(c, -1) then returns -1.
    if ( value instanceof Long ) {
      return ( (Long)value ).longValue();
    }
    return defaultValue;
  }

	/**
	 * returns a value for a timestamp column
	 * @param column - the column name
	 * @return the value
	 */
	public long getTimestampValue(final String column) {
	  // Same as getLongValue with a default of 0; a timestamp must be stored as a Long, as
	  // setTimestampValueAsDate does, to be seen here.
	  return getLongValue(column, 0);
  }
	
	public long getTimestampValue(final String columnName, final String defaultValue ) {
    return getTimestampValue( columnName, defaultValue, this );
  }
  
  public static long getTimestampValue( final String columnName, final String defaultValue, final DatabaseBaseData data ) {
    final Object value = data.getValue( columnName );
    if ( value instanceof Long ) {
      return ( (Long)value ).longValue();
    }
    // When the column holds no Long, the default text is parsed with the pattern yyyy-MM-dd
    // HH:mm:ss through BasicDateUtils. If parsing throws, the exception is dropped and 0 is
    // returned.
    try {
      return BasicDateUtils.parse( defaultValue, "yyyy-MM-dd HH:mm:ss" );
    } catch ( final Exception ex ) {
    }
    return 0;
  }
  
  public Date getTimestampValueAsDate( final String columnName ) {
    // Reads the map directly; a Long is taken as milliseconds for the Date, and any other value
    // gives null.
    final Object value = data.get( columnName ); 
    if ( value instanceof Long ) {
      long longValue = ( (Long)value ).longValue();
      return new Date(longValue);
    }
    return null;
  }
  
  /**
	 * Compares two timestamp values. Millisecond values are ignored.
	 * 
	 * @param timestamp1
	 * @param timestamp2
	 * @return true if the values are equal when milliseconds are ignored, false otherwise
	 */
  public static boolean timestampValueEquals( final long timestamp1, final long timestamp2 ) {
  	// Identical values return early, before the division.
  	if ( timestamp1==timestamp2 ) {
  		return true;
  	}
  	// Integer division drops the millisecond part: 1500 and 1999 both give 1 and match, while 1999
  	// and 2000 give 1 and 2 and differ. Division truncates toward zero, so -999 and 999 both give
  	// 0.
  	return ((timestamp1 / 1000l)==(timestamp2 / 1000l));
  }
  
  public void setTimestampValueAsDate( final String columnName, final Date timestamp ) {
    if ( timestamp == null ) {
      // A null date stores a null entry rather than removing the key, so isNull reports true and
      // the typed getters return their defaults.
      setValue(columnName, null);
    } else {
      // getTime is autoboxed to a Long, which is the type getTimestampValue and
      // getTimestampValueAsDate accept.
      setValue( columnName, timestamp.getTime() );
    }
  }

  public int getIntegerValue( final String column ) {
    return getIntegerValue(column, 0);
  }
  
  public int getIntegerValue( final String columnName, final int defaultValue ) {
    return getIntegerValue( columnName, defaultValue, this );
  }
  
	public static int getIntegerValue( final String columnName, final int defaultValue, 
	    final DatabaseBaseData data ) {
    final Object value = data.getValue( columnName );
    if ( value instanceof Integer ) {
      return ( (Integer)value ).intValue();
    }
    return defaultValue;
	}
	
  public double getDoubleValue( final String column ) {
    return getDoubleValue(column, 0d);
  }
  
  public double getDoubleValue( final String columnName, final double defaultValue ) {
    return getDoubleValue( columnName, defaultValue, this );
  }
  
  public static double getDoubleValue( final String columnName, final double defaultValue, 
      final DatabaseBaseData data ) {
    final Object value = data.getValue( columnName );
    if ( value instanceof Double ) {
      return ( (Double)value ).doubleValue();
    }
    return defaultValue;
  }
  
  public String getStringValue( final String column ) {
    return getStringValue(column, null);
  }
	
  public String getStringValue( final String columnName, final String defaultValue ) {
    return getStringValue( columnName, defaultValue, this );
  }
  
	public static String getStringValue( final String columnName, final String defaultValue, 
	    final DatabaseBaseData data ) {
    final Object value = data.getValue( columnName );
    // Only a String is returned; other stored objects are not turned into text.
    if ( value instanceof String ) {
      return (String)value;
    }
    return defaultValue;
	}
	
	public JiveDataID getJiveDataIDValue( final String columnName ) {
    return getJiveDataIDValue( columnName, this );
  }
  
	public static JiveDataID getJiveDataIDValue( final String columnName, final DatabaseBaseData data ) {
    final Object value = data.getValue( columnName );
    if ( value instanceof JiveDataID ) {
      return (JiveDataID)value;
    }
    return null;
  }
	
	public boolean isNull( final String columnName ) {
	  final Object value = data.get( columnName );
	  // True both when the key was never set and when it was set to null.
	  return (value==null);
	}

	public Object getValue( final String columnName ) {
		return data.get( columnName );
	}
	
	public void setValue( final String columnName, final Object value ) {
		// No type or name check is made, so any key is accepted, including names that are not in a
		// subclass's column list.
		data.put( columnName, value );
	}
}
