package com.fenvonor.jiveX.viewer.components.hanging.leads;

import com.fenvonor.dicomTk.waveform.WaveformDisplayConstants;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.XMLDefinable;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * A waveform hanging protocol contains information about leads and how the leads are 
 * organized (order). This class stores information about order, default gain factor, 
 * display flag and the default color of a lead.
 */
public class WaveformLeadHPConfig implements XMLDefinable
{
	/**
	 * hasDefaultOrder compares the i-th lead against DEFAULT_ORDER[i], so the lead indices must
	 * run 0,1,2,... in list order; a list longer than 16 would index past it.
	 */
	private int [] DEFAULT_ORDER = {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15};
	private int [] leadOrder;
	private List<WaveformLead> leads;
	
	private static final Logger LOGGER = LoggerFactory.getInstance("jx.vb.hanging");
	
	public WaveformLeadHPConfig ()
	{		
	}
	
	public WaveformLeadHPConfig (int [] leadOrder, List<WaveformLead> leads)
	{
		this.leadOrder = leadOrder;
		this.leads = leads;
	}
	
	@Override
	public ConfigurationElement createXML()
	{
		ConfigurationElement leadConfigXML = new ConfigurationElement("LeadConfiguration");
		// Comma-separated without spaces, e.g. {4,0,3} becomes "4,0,3".
		leadConfigXML.addAttribute("leadOrderIndices", serializeOrder());
		
		for (WaveformLead lead : leads)
			leadConfigXML.addChild(lead.createXML());
		
		return leadConfigXML;
	}

	@Override
	public void createFromXML(ConfigurationElement xmlData)
	{
		// Replaced first, so a failed read leaves an empty or partial list rather than null;
		// leadOrder keeps its old value if its attribute cannot be read.
		leads = new ArrayList<WaveformLead>();
		
		ConfigurationElement [] leadsIndexXML;
		
		try
		{
			leadOrder = parseOrder(xmlData.getAttributeAsStringArray("leadOrderIndices")[0]);
			
			leadsIndexXML = xmlData.getAllChildrenWithName("Lead");
			
			for (ConfigurationElement leadXML : leadsIndexXML)
			{
				WaveformLead lead = new WaveformLead();
				lead.createFromXML(leadXML);
				leads.add(lead);
			}
		}
		catch (ConfigurationException ce)
		{
			WaveformLeadHPConfig.LOGGER.error("Could not read configuration for WaveformLeadHPConfig.");
		}
	}
	
	private String serializeOrder ()
	{
		// An empty order yields an empty string.
		String order = "";
		for (int i = 0; i < leadOrder.length; i++)
		{
			order += String.valueOf(leadOrder[i]);
			if (i < leadOrder.length-1) order += ",";
		}
		
		return order;
	}
	
	private int [] parseOrder (String toParse)
	{
		// Inverse of serializeOrder: "4,0,3" gives {4,0,3}. Fields are not trimmed, so "4, 0"
		// throws NumberFormatException. An empty string gives an empty order.
		if (toParse.isEmpty())
			return new int [0];
		String [] splitFields = toParse.split(",");
		int [] order  = new int [splitFields.length];
		int i = 0;
		for (String field : splitFields)
			order[i++] = Integer.parseInt(field);
		
		return order;
	}
	
	public int [] getLeadOrder()
	{
		// Returns the stored array itself, not a copy.
		return leadOrder;
	}
	
	public List<WaveformLead> getLeads()
	{
		return leads;
	}
	
	/**
	 * Tests whether this waveform hanging protocol is valid: all leads are displayed,
	 * use the default color and gain, none is additional and the leads are in default order.
	 */
	public boolean isValid ()
	{
		return allDisplayed() && 
				hasDefaultColors() && 
				hasDefaultGains() && 
				noAdditionalLeads() &&
				hasDefaultOrder();
	}
	
	private boolean hasDefaultOrder ()
	{
		int i = 0;
		for (WaveformLead lead : leads)
		{
			if (lead.getLeadIndex() != DEFAULT_ORDER[i])
				return false;
			i++;
		}
		
		if (leadOrder != null)
			for (int j = 0; j < leadOrder.length; j++)
				if (leadOrder[j] != j)
					return false;
		
		return true;
	}
	
	private boolean hasDefaultGains ()
	{
		// Same gain that LeadFactory.createDefaultLeads assigns.
		int defaultGain = 10;
		
		for (WaveformLead lead : leads)
		{
			if (lead.getGainFactor() != defaultGain)
				return false;
		}
		
		return true;
	}
	
	private boolean allDisplayed ()
	{
		for (WaveformLead lead : leads)
		{
			if (! lead.isDisplayed())
				return false;
		}
		
		return true;
	}
	
	private boolean noAdditionalLeads ()
	{
		for (WaveformLead lead : leads)
		{
			if (lead.isAdditional())
				return false;
		}
		
		return true;
	}
	
	private boolean hasDefaultColors ()
	{
		// Same color that LeadFactory.createDefaultLeads assigns; every lead must have a color
		// here.
		Color initColor = WaveformDisplayConstants.highlightColor;
		
		for (WaveformLead lead : leads)
		{
			if (! lead.getColor().equals(initColor))
				return false;
		}
		
		return true;
	}
}
