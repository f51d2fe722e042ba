package com.fenvonor.jiveX.viewer.components.hanging.waveform;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.XMLDefinable;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolConstants;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;

/**
 * WaveformLead, configuration class that specifies properties of a lead. The configuration is able to be marshalled
 * in XML format
 * 
 */
public class WaveformLead implements XMLDefinable, HangingProtocolConstants {


	/**
	 * One lead's settings, stored as a "Lead" element.
	 */
	private int leadIndex;

	private int gainFactor;

	private boolean displayed;

	private boolean additional;
	
	private Color color;

	private static final Logger logger = LoggerFactory.getInstance("jx.vb.hanging");

	/**
	 * Default WaveformLead, needed for unmarshalling, do not use directly.
	 */
	public WaveformLead() {
	}

	/**
	 * Create a new WaveformLead configuration with given values.
	 * 
	 * @param leadIndex the index of the lead
	 * @param gainFactor the gain factor of the lead
	 * @param displayed set to true if the lead should be displayed
	 * @param additional set to true if the lead is an additional lead
	 * @param waveformColor the color of the lead
	 */
	public WaveformLead(int leadIndex, int gainFactor, boolean displayed, boolean additional, Color waveformColor) {
		super();
		this.leadIndex = leadIndex;
		this.gainFactor = gainFactor;
		this.displayed = displayed;
		this.additional = additional;
		this.color = waveformColor;
	}

	@Override
	public ConfigurationElement createXML() {
		ConfigurationElement lead = new ConfigurationElement("Lead");

		lead.addAttribute("leadIndex", String.valueOf(leadIndex));
		lead.addAttribute("leadGainFactor", String.valueOf(gainFactor));
		lead.addAttribute("isLeadDisplayed", String.valueOf(displayed));
		lead.addAttribute("isAdditionalLead", String.valueOf(additional));
		// color must not be null here. It is stored as the getRGB() int including alpha, e.g.
		// opaque red is -65536.
		lead.addAttribute("leadColor", String.valueOf(color.getRGB()));

		return lead;
	}

	@Override
	public void createFromXML(ConfigurationElement elem) {
		// Only the first value of each attribute is used. All attributes are read before any field
		// changes, so a ConfigurationException leaves the previous values. A NumberFormatException
		// is not caught.
		try {
			final String index = elem.getAttributeAsStringArray("leadIndex")[0];
			final String gain = elem.getAttributeAsStringArray("leadGainFactor")[0];
			final String displ = elem.getAttributeAsStringArray("isLeadDisplayed")[0];
			final String add = elem.getAttributeAsStringArray("isAdditionalLead")[0];
			final String col = elem.getAttributeAsStringArray("leadColor")[0];

			leadIndex = Integer.parseInt(index);
			gainFactor = Integer.parseInt(gain);
			// Any value other than "true" (case ignored) reads as false.
			additional = Boolean.parseBoolean(add);
			displayed = Boolean.parseBoolean(displ);
			// The stored value includes the alpha bits, so they are kept when the color is rebuilt.
			color = new Color(Integer.parseInt(col), true);
		} catch (ConfigurationException e) {
			logger.error("Could not read configuration for WaveformLead.");
		}
	}

	/**
	 * @return Returns the leadIndex.
	 */
	public int getLeadIndex() {
		return leadIndex;
	}

	/**
	 * @return Returns the gainFactor.
	 */
	public int getGainFactor() {
		return gainFactor;
	}

	/**
	 * @return Returns the displayed.
	 */
	public boolean isDisplayed() {
		return displayed;
	}

	/**
	 * @return Returns the additional.
	 */
	public boolean isAdditional() {
		return additional;
	}

	/**
	 * @return Returns the waveformColor.
	 */
	public Color getColor() {
		return color;
	}
}
