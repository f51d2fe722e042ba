/*
 * A Hashtable from status strings to replacement strings, with an optional name and a fallback
 * value used by translate.
 */
package com.fenvonor.jiveX.tools.result;

import java.util.Enumeration;
import java.util.Hashtable;

public class ResultStatusMap extends Hashtable<String, String>
{
	
	private String defaultValue;
	private String name;
	
	public String getDefaultValue()
	{
		return defaultValue;
	}
	
	public void setDefaultValue(String pDefaultValue)
	{
		defaultValue = pDefaultValue;
	}
	
	/**
	 * Lookup order is the mapped value, then defaultValue, then the key itself. For example, with
	 * {A=Final} and no default, translate("A") is "Final" and translate("B") is "B".
	 */
	public String translate(String pKey)
	{
		if (pKey != null && containsKey(pKey)) return (String)get(pKey);
		if (defaultValue != null) return defaultValue;
		return pKey; 
	}
	
	public String translateOrDefault(String pKey, String pDefaultValue)
	{
		String result = translate(pKey);
		
		// translate yields null only for a null key with no defaultValue, so pDefaultValue applies
		// just then.
		if (result == null) {
			if (pDefaultValue != null) result = pDefaultValue;
			else
			result = pKey;
		}
		
		return result;
	}
	
	public String toString()
	{
		StringBuffer strbuff = new StringBuffer("name: "+name+", defaultValue: "+defaultValue);
		
		Enumeration keyEnum = keys();
		while (keyEnum.hasMoreElements()) {
			Object obj = (Object)keyEnum.nextElement();
			strbuff.append("\n    oldValue: "+obj+" - newValue: "+get(obj));
		}
		return strbuff.toString();
	}

	public String getName()
	{
		return name;
	}

	public void setName(String pName)
	{
		name = pName;
	}

}
