/*
 * Builds a handle keyed as crypted password, line break, crypted name, the layout
 * AccessHandle.getName reads back.
 */
package com.fenvonor.security.handle;

import com.fenvonor.tools.io.StringCrypt;

public class AccessHandleFactory {
	
	public static AccessHandle createAccessHandle(String name, String password)	{		
		String cname = StringCrypt.cryptString(name);		
		String cpwd = StringCrypt.cryptString(password);
		 
		return new AccessHandle(cpwd + '\n' + cname);
	}
	

}
