package com.fenvonor.tools.util.props.util;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.util.props.PropertyReadAccess;
import com.fenvonor.tools.util.props.PropertyNotFoundException;

import java.util.Set;

/**
 * 	Wrapper for a PropertyReadAccess which provide also typed
 *  reading access to a properties object.
 * 
 * 
 */
public class ReadTypeWrapper implements PropertyReadAccess
{
	
	/**
	 * Shared by all instances. It is only used to warn when a boolean value falls back to its
	 * default.
	 */
	private static Logger logger = 
		LoggerFactory.getInstance("jx.util.properties");

	PropertyReadAccess property_read_access;

	public ReadTypeWrapper( PropertyReadAccess property_read_access )
	{
		super();
		this.property_read_access = property_read_access;
		// The field is assigned before the check, but the throw still keeps any instance from
		// being built with null.
		if( property_read_access == null )
		{
			throw new IllegalArgumentException("property_read_access=null");
		}
	}
	
	/**
	 * @return the wrapped PropertyReadAccess
	 */
	public PropertyReadAccess getPropertyReadAccess()
	{
		return property_read_access;
	}

	/**
	 * @see com.fenvonor.tools.core.util.props.PropertyReadAccess#getProperty(String)
	 */
	public String getProperty(String propertyname)
	{
		return property_read_access.getProperty(propertyname);
	}

	/**
	 * @see com.fenvonor.tools.core.util.props.PropertyReadAccess#getPropertyKeys()
	 */
	public Set getPropertyKeys()
	{
		return property_read_access.getPropertyKeys();
	}

	/**
	 * Get the Value of the property
	 * 
	 * @param propertyname
	 *            The Property
	 * 
	 * @return The Value as an String
	 * 
	 * @throws PropertyNotFoundException
	 *             The Property is not defined in properties
	 */
	public String getString(String propertyname) throws PropertyNotFoundException
	{
		String value = property_read_access.getProperty(propertyname);
		if (value == null)
		{
			throw new PropertyNotFoundException(propertyname);
		}
		return value;
	}

	/**
	 * Get the Value of the property
	 * 
	 * @param propertyname
	 *            The Property
	 * @param defaultvalue
	 *            String to be returned if property not defined in properties
	 * 
	 * @return The Value as an String or default value
	 */
	public String getString(String propertyname, String defaultvalue)
	{
		String value = property_read_access.getProperty(propertyname);
		if (value == null)
		{
			return defaultvalue;
		}
		return value;
	}

	/**
	 * Get the Value of the property
	 * 
	 * @param propertyname
	 *            The Property
	 * 
	 * @return The Value as an int
	 * 
	 * @throws PropertyNotFoundException
	 *             The Property is not defined in properties
	 */
	public int getIntValue(String propertyname) throws PropertyNotFoundException
	{
		String value = property_read_access.getProperty(propertyname);
		if (value == null)
		{
			throw new PropertyNotFoundException(propertyname);
		}
		// A value that is not a plain decimal int, such as " 5" or "5.0", throws the unchecked
		// NumberFormatException, not PropertyNotFoundException.
		return Integer.parseInt(value);
	}

	/**
	 * Get the Value of the property
	 * 
	 * @param propertyname
	 *            The Property
	 * @param defaultvalue
	 *            Integer to be returned if property not defined in properties
	 * 
	 * @return The Value as an int or default value
	 */
	public int getIntValue(String propertyname, int defaultvalue)
	{
		String value = property_read_access.getProperty(propertyname);
		if (value == null)
		{
			return defaultvalue;
		}
		// The default only covers a missing key; a value like "abc" still throws
		// NumberFormatException.
		return Integer.parseInt(value);
	}

	/**
	 * Get the Value of the property
	 * Legal values are - true, yes, on, 1 for Boolean.true; - false, "", no, off,
	 * 0 for Boolean.false ;
	 * 
	 * @param propertyname
	 *            The Property
	 * 
	 * @return The Value as an boolean
	 * 
	 * @throws PropertyNotFoundException
	 *             The Property is not defined in properties
	 */
	public boolean getBooleanValue(String propertyname) throws PropertyNotFoundException
	{
		String value = property_read_access.getProperty(propertyname);
		if (value == null)
		{
			throw new PropertyNotFoundException(propertyname);
		}
		// Case and surrounding blanks are ignored, so " Yes " reads as true and a value of blanks
		// only reads as false.
		value = value.toLowerCase().trim();
		if (value.equals("true") || value.equals("yes") || value.equals("on") || value.equals("1"))
		{
			return true;
		} else if (value.equals("false") || value.equals("") || value.equals("no")
				|| value.equals("off") || value.equals("0"))
		{
			return false;
		} else
		{
			// An unknown word is also reported as PropertyNotFoundException; the message holds the
			// lowered, trimmed value.
			throw new PropertyNotFoundException("Illegal value '" + value
					+ "' for boolean property '" + propertyname + "'.");
		}
	}

	/**
	 * Get the Value of the property, no exception is thrown in case of errors
	 * Legal values are - true, yes, on, 1 for Boolean.true; - false, "", no, off,
	 * 0 for Boolean.false
	 * 
	 * @param propertyname The Property
	 * @param defaultvalue   boolean to be returned if property not defined in properties or wrong
	 * value
	 * @return The Value as an boolean or default value
	 */
	public boolean getBooleanValue(String propertyname, boolean defaultvalue)
	{
		String value = property_read_access.getProperty(propertyname);
		if (value == null)
		{
			// A missing key returns the default without a warning.
			return defaultvalue;
		}
		try
		{
			// Reads the property a second time. Any failure of the strict form, such as an unknown
			// word, falls back to the default and logs a warning.
			return getBooleanValue(propertyname);
		}
		catch ( Exception e )
		{
			logger
					.warn("failed to read property '" + propertyname + "' - using default ("
							+ defaultvalue + ") :" + e, e);
			return defaultvalue;
		}

	}

}
