/*
 * Collects the extensions registered for an extension point and turns each into the subclass's
 * typed form through createExtensionInstance. Only those whose isValid passes are kept; a warning
 * with the configuration is logged for the rest. A null registry yields an empty list rather than
 * an error.
 */
package com.fenvonor.jiveX.tools.extension;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.extension.registry.ExtensionRegistry;
import com.fenvonor.tools.control.log.Logger;

import java.util.LinkedList;
import java.util.List;

public abstract class AbstractExtensionFactory<T extends Extension>
{
	protected final ExtensionRegistry registry;
	protected final Logger logger;
	
	public AbstractExtensionFactory( final ExtensionRegistry registry, final Logger logger)
	{
		this.registry = registry;
		this.logger = logger;
	}
	
	protected List<T> createExtensions( String extensionID)
	{
		// The list is returned even when empty, so callers never receive null.
		List<T> list = new LinkedList<T>();
		if( registry != null)
		{
			List<Extension> extensions = registry.getExtensions( extensionID);
			if( logger.debugIsEnabled())
			{
				logger.debug( "Found " + extensions.size() + " extensions of extension point " + extensionID);
			}
			
			for (Extension extension : extensions)
			{
				// The result must not be null, because isValid is called on it directly.
				final T t = createExtensionInstance(extension);
				if (t.isValid())
				{
					list.add(t);
				}
				else
				{
					ConfigurationElement configuration = extension.getConfiguration();
					logger.warn("Invalid extension definition: " + extension + " " + configuration);
				}
			}
		}
		else if( logger.debugIsEnabled())
		{
			logger.debug( "Registry is null!");		
		}
		
		return list;
	}
	
	protected abstract T createExtensionInstance( Extension extension);
}
