/*
 * Looks keys up in a Map. A Properties map goes through getProperty, so its defaults are searched
 * too.
 */
package com.fenvonor.tools.text.document.template;

import java.util.Map;
import java.util.Properties;

class MapValueResolver
	implements ValueResolver
{
	private Map values = null;
	
	
	
	MapValueResolver(Map values)
	{
		this.values = values;
	}
	
	
	@Override
	public Object resolve(String key)
	{
		if ( values instanceof Properties)
		{
			return ((Properties)values).getProperty( key);
		}
		else
		{
			Object obj = values.get( key);
			return obj;
		}
	}
}
