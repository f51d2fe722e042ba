package com.fenvonor.jiveX.viewer.model.vessel;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.viewer.components.function.vessel.VesselConstants;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * Server-configuration. Für jedes JiveXImagePath ein eigenes entry.
 */
public class VesselServerConfig implements VesselConstants
{
	/**
	 * Mapping Table between paths in jiveX and Calgary File System
	 * (jiveXImagePath -> calgaryImagePath).
	 */
	private HashMap<String, String> imagePathMap = new HashMap<String, String>();
	
	/**
	 * URL string of the Calgary server.
	 * 
	 */
	private String serverURL = new String();
	
	/**
	 * Flag if vessel client is running on a Windows system.
	 *
	 */
	private boolean isWindowsSystem = true;
	
	/**
	 * True while the invalid-configuration error is still to be logged. isDefined sets it false
	 * after logging, so the error appears once per instance.
	 */
	private boolean configErrorReported = true;
	
	private static Logger logger = LoggerFactory.getInstance("jx.vb.vesselAnalysis.connection");

	/**
	 * Constructor with ConfigurationElement.
	 * 
	 * @param config ConfigurationElement with configuration for a vessel analysis server.
	 */
	public VesselServerConfig(ConfigurationElement config) throws ConfigurationException
	{
		// Only an element named "ServerConfiguration" is accepted; any other name throws before
		// anything is loaded.
		if (config.getName().equals("ServerConfiguration"))
		{
			loadConfig(config);
			
			if (logger.debugIsEnabled())
				logger.debug(this.toString());
		}
		else
			throw new ConfigurationException("Required Element not present: " + "ServerConfiguration");
			
	}

	/**
	 * Constructor with parameters.
	 * 
	 * @param serverURL           URL string of vessel analysis server (Calgary).
	 * 
	 * @param jiveXImagePath      Base file path to directory storing JiveX series data.
	 * 
	 * @param calgaryImagePath    Base file path to directory storing VesselAnalysis series data.
	 */
	public VesselServerConfig(String serverURL, String jiveXImagePath, String calgaryImagePath)
	{
		// Holds a single path mapping. The URL format is not checked here, unlike in loadConfig.
		this.serverURL = serverURL;
		imagePathMap.put(jiveXImagePath, calgaryImagePath);
		
		if (logger.debugIsEnabled())
			logger.debug(this.toString());
	}
	
	/**
	 * Loads and checks server configuration from ConfigurationElement.
	 * 
	 * @param config ConfigurationElement with configuration for a vessel analysis server.
	 */
	private void loadConfig(ConfigurationElement config)
	{
		try
		{
			// Read first so the ConfigurationException handler can include it in its message.
			serverURL = config.getStringValue("serverURL");
			
			if (config.checkForAttribute("isWindowsSystem"))
				isWindowsSystem = config.getBooleanValue("isWindowsSystem");
			
			for (ConfigurationElement imagePath : config.getAllChildrenWithName("ImagePath"))
			{
				String jiveXImagePath = imagePath.getStringValue("jivexcsimagepath");
				String calgaryImagePath = imagePath.getStringValue("calgaryimagepath");
				
				// A repeated jiveX path is warned about and then overwritten, so the last
				// ImagePath entry wins.
				if (imagePathMap.containsKey(jiveXImagePath))
				{
					logger.warn("JiveXImagePath " + jiveXImagePath + " is mapped multiple times!");
					logger.warn(jiveXImagePath + " was already mapped to " + imagePathMap.get(jiveXImagePath));	
				}
				
				imagePathMap.put(jiveXImagePath, calgaryImagePath);
			}
			
			// validates the URL format
			new URL(serverURL);
		}
		catch(ConfigurationException ce)
		{
			// Mappings read before the failure stay in imagePathMap, and serverURL is set to null
			// after logging, so isDefined later reports the configuration as invalid.
			String output =  "\nNot a valid Vessel Analysis Server Configuration!";
			if (StringTool.isDefined(serverURL))
				output += " ServerURL: " + serverURL; 
			
			logger.error(output);
			serverURL = null;
		}
		catch(MalformedURLException urle)
		{
			// A malformed URL is discarded by setting it to null, so isDefined later reports the
			// configuration as invalid.
			logger.error("The vessel analysis server url has not a valid format: " + serverURL);
			if (urle.getMessage().contains("no protocol:"))
				logger.error("http:// is missing in " + serverURL + " !");
			serverURL = null;
		}

	}

	/**
	 * @return the serverURL
	 */
	public String getServerURL()
	{
		return serverURL;
	}

	/**
	 * @return the imagePathMap
	 */
	public HashMap<String, String> getImagePathMap()
	{
		// Returns the live map, so changes made by callers affect this config.
		return imagePathMap;
	}

	/**
	 * Returs the flag if vessel client is running on a Windows System.
	 * 
	 * @return true if vessel client is running on a Windows System.
	 */
	public boolean isWindowsSystem()
	{
		return isWindowsSystem;
	}
	
	/**
	 * Checks if server configuration is valid.
	 * 
	 * @return true if server configuration is valid.
	 */
	public boolean isDefined()
	{
		// Valid means only that serverURL is defined; the path map may be empty.
		boolean result = true;
		
		if (!StringTool.isDefined(serverURL))
			result = false;

		if (!result && configErrorReported)
		{
			String error = "Not a valid Vessel Analysis Server Configuration!";
			
			if (StringTool.isDefined(serverURL))
				error += " ServerURL: " + serverURL; 
			
			logger.error(error);
			configErrorReported = false;
		}
		
		return result;
	}

	/**
	 * Creates a string representation of the value of the object.
	 * 
	 * @return string representation of VesselServerConfig object
	 */
	@Override
	public String toString()
	{
		String result = new String();

		result += "\n" + "ServerConfiguration serverURL = " + serverURL;
		
		Object[] keys = imagePathMap.keySet().toArray();
		for (int i = 0; i < imagePathMap.size(); i++)
		{
			result += "\n" + "JIVEXIMAGEPATH " + keys[i] + " mapped to: " + imagePathMap.get(keys[i]); 
		}
		
		return result;
	}
}
