/*
 * Defines the three result-text type names and two lookups: file extension to type, and type to a
 * single extension.
 */
package com.fenvonor.jiveX.result;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ResultTextTypes {

    public static final String TYPE_HTML = "HTML";
    public static final String TYPE_RTF = "RTF";
    public static final String TYPE_PLAIN = "PLAIN";
    
    public static final Set values = new HashSet();
    static{
    	values.add(TYPE_HTML);
    	values.add(TYPE_PLAIN);
    	values.add(TYPE_RTF);
    }
    
    public static final Map importFormatList=new HashMap();
    static{
    	importFormatList.put("rtf",TYPE_RTF);
    	importFormatList.put("html",TYPE_HTML);
    	importFormatList.put("txt",TYPE_PLAIN);
    	// Two extensions map to PLAIN, so the reverse table cannot come from inverting this one;
    	// PLAIN maps back only to "txt".
    	importFormatList.put("asc",TYPE_PLAIN);
    }
    private static final Map extensionsByResultTextType=new HashMap();
    static{
    	extensionsByResultTextType.put(TYPE_RTF,"rtf");
    	extensionsByResultTextType.put(TYPE_HTML,"html");
    	extensionsByResultTextType.put(TYPE_PLAIN,"txt");
    }
    
    /**
     * Returns null for any value other than the three type constants. The lookup is
     * case-sensitive, so "html" gives null.
     */
    public static String getExtensionForResultTextType(String resultTextType){
    	return (String) extensionsByResultTextType.get(resultTextType);
    }
}
