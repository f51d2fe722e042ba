/*
 * Holds one access key string and compares handles by that key. getName takes the text between the
 * first and last line breaks and passes it to StringCrypt.decryptString, and a key with no line
 * break counts as internal.
 */
package com.fenvonor.security.handle;

import com.fenvonor.tools.io.StringCrypt;

import java.io.Serializable;

public class AccessHandle implements Serializable {

	private static final long serialVersionUID = 2104496978484528550L;
	private String access_key = null;
	
	public AccessHandle(String access_key)	{
		this.access_key = access_key;
	}
	
	public String getAccessKey()	{
		return access_key;
	}

	public boolean equals(AccessHandle ah)	{
		return access_key.equals(ah.getAccessKey());
	}

	@Override
	public boolean equals(Object o)	{
		return o instanceof AccessHandle && java.util.Objects.equals(access_key, ((AccessHandle) o).getAccessKey());
	}
	
	public int hashCode()	{
		if (access_key == null)	{
			return 0;
		}
		return access_key.hashCode();
	}	
	
	public String getName()	{
		int first_lb = access_key.indexOf('\n');		
		int last_lb =  access_key.lastIndexOf('\n');
		int last_char = access_key.length();

		if (last_lb > first_lb)	{
			last_char = last_lb;
		}
		
		// For "P\nN" both breaks are at index 1, so the name runs to the end and is "N". For
		// "P\nN\nX" it stops at index 3. With no break, first_lb is -1, so the whole key is used.
		String cname = access_key.substring(first_lb + 1, last_char);
		
		return StringCrypt.decryptString(cname);		
	}

	public boolean isInternal()	{
		return access_key.indexOf('\n') == -1;		
	}
	
}
