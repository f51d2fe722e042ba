/*
 * Maps names to result text converters and applies the named one to a text, returning the text
 * unchanged when no converter has that name or the conversion throws.
 */
package com.fenvonor.jiveX.tools.result;

import java.util.Enumeration;
import java.util.Hashtable;

public class ResultTextTypeConverter
{
	private Hashtable converter = new Hashtable();

public ResultTextTypeConverter()
{

}
public boolean isEmpty()
{
	return converter.isEmpty();
}
public void add(
	String name,
	Object valueMap)
{
	converter.put(name,valueMap);
}
public String convert(
	String text,
	String name)
{
	if (converter.containsKey(name))
	{
		try
		{
			// Any stored value that is not an HTMLResultTextConverter fails this cast, and the
			// catch turns that into returning the text unchanged.
			return ((HTMLResultTextConverter)converter.get(name)).convertText(text);
		}
		catch(Exception e)
		{
			return text;
		}
	}
	return text;
}
public String toString()
{
	StringBuffer sb = new StringBuffer();
	Enumeration e = converter.keys();
	while (e.hasMoreElements())
	{
		Object key = e.nextElement();
		sb.append("\n     name: "+key+"\n    "+converter.get(key).toString());
	}
	return sb.toString();
}
}
