package com.fenvonor.jiveX.viewer.components.sidebar;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.XMLDefinable;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * Configurational information for the viewer sidebar.
 */
public class SidebarConfiguration implements XMLDefinable 
{
	public final static String 	ELEMENT_NAME 		= "SidebarConfiguration";
	
	private final static String 	FIXATION_ATTR 	= "Fixation";
	

	private final static boolean DEBUG = false;

	/** Boolean if sidebar is fixed. */
	private boolean fixation = false;

	private final static Logger LOGGER  = LoggerFactory.getInstance("jx.rv.rvinterface");
	/**
	 * One shared instance, created on the first getInstance call.
	 */
	private static SidebarConfiguration instance = null;
	
	private SidebarConfiguration()
	{
	}
	
	public static SidebarConfiguration getInstance()
	{
		if (instance==null) 
		{
			instance = new SidebarConfiguration();
		}
		return instance;
	}

	/**
	 * Create a ConfigurationElement from scratch for this definable.<br>
	 * You have to create the root element, attribute and child elements yourself.
	 * This element should be returned.
	 * @return the created ConfigurationElement.
	 */
	public ConfigurationElement createXML( )
	{
		ConfigurationElement xe = new ConfigurationElement(ELEMENT_NAME);

		// Fixation is the only attribute written, under the same name that createFromXML reads
		// back.
		xe.addAttribute(FIXATION_ATTR, isFixation());
		
		return xe;
	}

	/**
	 * Creates itself from an Configuration Element.
	 * @param xmlDef XML-definition.
	 */
	public void createFromXML( ConfigurationElement xmlDef )
	{
		// If the attribute cannot be read, an error is logged and fixation keeps its current
		// value.
		try
		{
			this.setFixation(xmlDef.getBooleanValue(FIXATION_ATTR));
		}
		catch (ConfigurationException e)
		{
			LOGGER.error("Could not read configuration for the viewer sidebar.");
		}
	}

	/**
	 * @see Object#toString()
	 */
	public String toString()
	{
		StringBuffer dstBuffer = new StringBuffer("RVToolbarConfiguration:\n");
		dstBuffer.append("Fixation: " + this.isFixation());
		return dstBuffer.toString();
	}

	/**
	 * @return Returns the fixation.
	 */
	public boolean isFixation()
	{
		return fixation;
	}

	/**
	 * @param fixation The fixation to set.
	 */
	public void setFixation( boolean fixation )
	{
		this.fixation = fixation;
	}


}
