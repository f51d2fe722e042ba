/*
 * Holds one lead's settings and converts them to and from a Lead configuration element with five
 * string attributes. createXML writes the index, the gain, the display and additional flags and
 * the color. createFromXML parses the same attributes back, so a lead survives a round trip
 * unchanged. The no-argument constructor leaves the fields at zero, false and null until
 * createFromXML fills them.
 */
package com.fenvonor.jiveX.viewer.components.hanging.leads;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.XMLDefinable;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;

/**
 * Models a waveform lead. A lead has an index, a default gain factor, a flag for initial displaying, 
 * a flag for additional leads and an initial color.
 * 
 * @see WaveformLeadHPConfig
 */
public class WaveformLead implements XMLDefinable
{
	private int leadIndex;
	private int gainFactor;
	private boolean displayed;
	private boolean additional;
	private Color color;
	
	/**
	 * Shared by all instances and used only to report unreadable configuration.
	 */
	private static final Logger LOGGER = LoggerFactory.getInstance("jx.vb.hanging");
	
	public WaveformLead ()
	{		
	}
	
	public WaveformLead (int leadIndex, int gainFactor, boolean displayed, boolean additional, Color color)
	{
		this.leadIndex = leadIndex;
		this.gainFactor = gainFactor;
		this.displayed = displayed;
		this.additional = additional;
		this.color = color;
	}
	
	@Override
	public ConfigurationElement createXML()
	{
		// color must be non-null here, because getRGB is called on it.
		ConfigurationElement leadXML = new ConfigurationElement("Lead");
		leadXML.addAttribute("leadIndex", String.valueOf(leadIndex));
		leadXML.addAttribute("leadGainFactor", String.valueOf(gainFactor));
		leadXML.addAttribute("isLeadDisplayed", String.valueOf(displayed));
		leadXML.addAttribute("isAdditionalLead", String.valueOf(additional));
		// Stored as the signed getRGB() value, alpha included; createFromXML keeps the alpha.
		leadXML.addAttribute("leadColor", String.valueOf(color.getRGB()));
		
		return leadXML;
	}

	@Override
	public void createFromXML(ConfigurationElement xmlData)
	{
		try
		{
			// All attributes are read before any field is assigned, so a ConfigurationException on
			// a missing attribute leaves every field as it was.
			String leadIndexStr = xmlData.getAttributeAsStringArray("leadIndex")[0];
			String gainFactorStr = xmlData.getAttributeAsStringArray("leadGainFactor")[0];
			String displayedStr = xmlData.getAttributeAsStringArray("isLeadDisplayed")[0];
			String additionalStr = xmlData.getAttributeAsStringArray("isAdditionalLead")[0];
			String colorStr = xmlData.getAttributeAsStringArray("leadColor")[0];
			
			// A malformed number throws NumberFormatException out of this method, which the catch
			// does not handle; fields parsed earlier in the sequence are already assigned by then.
			leadIndex = Integer.parseInt(leadIndexStr);
			gainFactor = Integer.parseInt(gainFactorStr);
			// Boolean.parseBoolean never throws: any text other than true, ignoring case, reads as
			// false.
			additional = Boolean.parseBoolean(additionalStr);
			displayed = Boolean.parseBoolean(displayedStr);
			color = new Color(Integer.parseInt(colorStr), true);
			
		}
		catch (ConfigurationException e)
		{
			WaveformLead.LOGGER.error("Could not read configuration for WaveformLead.");
		}
	}
	
	public int getLeadIndex()
	{
		return leadIndex;
	}
	public int getGainFactor()
	{
		return gainFactor;
	}
	public boolean isDisplayed()
	{
		return displayed;
	}
	public boolean isAdditional()
	{
		return additional;
	}
	public Color getColor()
	{
		return color;
	}
}
