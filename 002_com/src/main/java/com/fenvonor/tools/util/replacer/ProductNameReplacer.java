/*
 * Replaces the literal text "JiveX" in an HTML string with a product name set for each customer,
 * through a singleton that is created lazily and can be swapped out. replaceProductName first asks
 * CustomFileAccess for a resource key, then looks that key up in the APPLICATION_INFO resources
 * that BasicResourceManager caches. Both lookups are protected, so a subclass passed to
 * setInstance can override them.
 */
package com.fenvonor.tools.util.replacer;

import com.fenvonor.tools.io.CustomFileAccess;
import com.fenvonor.tools.util.resource.BasicResourceManager;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;

public class ProductNameReplacer 
{
	private static ProductNameReplacer instance = null; 

	public static ProductNameReplacer getInstance()
	{
		if (instance == null)
		{
			instance = new ProductNameReplacer();
		}
		
		return instance;
	}
	
	public String replaceProductName(String html)
	{
		String customerProductNameKey = getCustomerProductNameKey();
		if (null != customerProductNameKey)
		{
			Resources resources = getApplicationInfoResources();
			if (resources != null)
			{
				// If the key is null, the resources are null or the key is missing, the html comes
				// back unchanged.
				if (resources.containsKey(customerProductNameKey))
				{
					String customizedProductName = resources.getString(customerProductNameKey);
					// Every occurrence is replaced, and case matters: with a stored name Nova,
					// "JiveX Web (JiveX)" becomes "Nova Web (Nova)".
					html = html.replace("JiveX", customizedProductName);
				}
			}
		}
		return html;
	}
	
	protected Resources getApplicationInfoResources()
	{
		return BasicResourceManager.getResources(ModelViewAccessGroups.APPLICATION_INFO);
	}
	
	protected String getCustomerProductNameKey()
	{
		return CustomFileAccess.getCustomerProductNameKey();	
	}
	
	public static void setInstance(ProductNameReplacer instance)
	{
		ProductNameReplacer.instance = instance;
	}
}
