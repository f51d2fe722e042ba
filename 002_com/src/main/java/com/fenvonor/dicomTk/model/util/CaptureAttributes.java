package com.fenvonor.dicomTk.model.util;

import org.xml.sax.Attributes;

/**
 * An extension of the attributes interface to provide a function for multiple
 * attribute values, handy when going through capture spans of xml elements
 */
public interface CaptureAttributes extends Attributes
{
	/**
	 * Returns the several values of the named attribute as one string.
	 */
	public String getMultiValue(String uri);
}
