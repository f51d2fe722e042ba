/*
 * Looks up each marker key in the wrapped map and returns the found value, or null when the key is
 * absent, which DocumentReplacer treats as a missing tag.
 */
package com.fenvonor.tools.text.document.replacer;

import java.util.Map;
import java.util.Properties;

class  MapDocumentReplacerImpl implements DocumentReplacerInterface
{
    private Map map = null;

    MapDocumentReplacerImpl(Map map) 
    {
	this.map = map;
    }
    // java docs inherited from parent
    @Override
    public Object getDocumentReplacerValue(String stringReplacerKey)
    {
	// getProperty also searches the defaults of a Properties object and yields null for non-String
	// values, unlike plain get.
	if ( map instanceof Properties )
	{
	    return ((Properties)map).getProperty( stringReplacerKey );
	}
	else
	{
	    return map.get(stringReplacerKey);
	}
    }

}
