package com.fenvonor.jiveX.viewer.components.hanging.waveform;

import com.fenvonor.dicomTk.waveform.WaveformConstants;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.XMLDefinable;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolConstants;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * WaveformLeadHPConfig, container class that specifies the leads of a hanging protocol configuration. The
 * configuration is able to be marshalled in XML format
 * 
 */
public class WaveformLeadHPConfig implements XMLDefinable, HangingProtocolConstants {

	/**
	 * Has 16 entries. orderIsDefault indexes it once per lead, so more than 16 leads throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int[] defaultOrder = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };
	private int[] leadOrderIndices;

	private List<WaveformLead> leads;


	private static final Logger logger = LoggerFactory.getInstance("jx.vb.hanging");

	/**
	 * Default WaveformLeadHPConfig, needed for unmarshalling, do not use directly.
	 */
	public WaveformLeadHPConfig() {
	}

	/**
	 * Create a new lead configuration with given settings.
	 * 
	 * @param leadOrderIndices the order in which the leads are arranged as a list of indices
	 * @param leads the configurations of the single leads
	 */
	public WaveformLeadHPConfig(int[] leadOrderIndices, List<WaveformLead> leads) {
		super();
		this.leadOrderIndices = leadOrderIndices;
		this.leads = leads;
	}

	@Override
	public ConfigurationElement createXML() {
		ConfigurationElement leadConfig = new ConfigurationElement("LeadConfiguration");

		// leadOrderIndices must be set. It is written comma-separated, e.g. {4, 0, 3} becomes
		// "4,0,3".
		leadConfig.addAttribute("leadOrderIndices", orderToString());

		for (WaveformLead lead : leads) {
			ConfigurationElement leadNode = lead.createXML();
			leadConfig.addChild(leadNode);
		}

		return leadConfig;
	}

	@Override
	public void createFromXML(ConfigurationElement elem) {
		// leads is reset first. After a ConfigurationException it holds only the leads read so
		// far, and leadOrderIndices may keep its previous value.
		leads = new ArrayList<WaveformLead>();
		try {
			
			final String wforder = elem.getAttributeAsStringArray("leadOrderIndices")[0];
			
			// The order is parsed before any child is read, so a failure here leaves leads empty.
			leadOrderIndices = parseOrder(wforder);
			
			ConfigurationElement[] configElements = elem.getAllChildrenWithName("Lead");
			
			for (ConfigurationElement el : configElements) {

				WaveformLead lead = new WaveformLead();
				lead.createFromXML(el);
				leads.add(lead);
			}
		} catch (ConfigurationException e) {
			logger.error("Could not read configuration for WaveformLeadHPConfig.");
		}
	}

	/**
	 * Creates the lead order as CSV list.
	 * 
	 * @return the lead order
	 */
	private String orderToString() {
		// An empty array yields an empty string.
		String order = "";

		for (int i = 0; i < leadOrderIndices.length; i++) {
			order += String.valueOf(leadOrderIndices[i]);
			if (i < leadOrderIndices.length - 1) {
				order += ",";
			}
		}

		return order;
	}

	/**
	 * Parses the order from a CSV list.
	 * 
	 * @param order the order to parse
	 * @return a list of indices that specify the order
	 */
	private int[] parseOrder(String order) {

		if (order.isEmpty()) {
			return new int[0];
		}
		// Tokens are not trimmed: "4, 0" throws NumberFormatException on " 0".
		String[] orderArray = order.split(",");
		int[] res = new int[orderArray.length];

		int i = 0;
		for (String tok : orderArray) {
			res[i] = Integer.parseInt(tok);
			i++;
		}
		return res;
	}

	/**
	 * @return Returns the leadOrderIndices.
	 */
	public int[] getLeadOrderIndices() {
		return leadOrderIndices;
	}

	/**
	 * @return Returns the leads.
	 */
	public List<WaveformLead> getLeads() {
		return leads;
	}
	
	/**
	 * True only if every lead has the default settings: displayed, default color, gain 10, not
	 * additional, and lead indices 0, 1, 2 and so on in list order. An empty lead list counts as
	 * valid.
	 */
	public boolean isValid() {
		return allDisplayed() && allDefaultColor() && allGainDefault() && noneAdditional() && orderIsDefault(); 
	}

	private boolean orderIsDefault() {
		int i=0;
		for (WaveformLead waveformLead : leads) {
			// Checks each lead's position in the list against its lead index.
			if (waveformLead.getLeadIndex() != defaultOrder[i]) {
				return false;
			}
			i++;
		}
		if (leadOrderIndices != null) {
			for (int j = 0; j < leadOrderIndices.length; j++) {
				if (leadOrderIndices[j] != j) {
					return false;
				}
			}
		}
		return true;
	}

	private boolean allGainDefault() {
		// Same gain that LeadFactory.createDefaultLeads uses.
		int gain = 10;
		for (WaveformLead waveformLead : leads) {
			if (waveformLead.getGainFactor() != gain) {
				return false;
			}
		}
		return true;
	}

	private boolean allDisplayed() {
		for (WaveformLead waveformLead : leads) {
			if (!waveformLead.isDisplayed()) {
				return false;
			}
		}
		return true;
	}

	private boolean noneAdditional() {
		for (WaveformLead waveformLead : leads) {
			if (waveformLead.isAdditional()) {
				return false;
			}
		}
		return true;
	}



	private boolean allDefaultColor() {
		Color defaultColor = WaveformConstants.LEAD_COLOR;
		
		for (WaveformLead waveformLead : leads) {
			Color c = waveformLead.getColor();
			// A lead without a color throws NullPointerException here.
			if (!c.equals(defaultColor)) {
				return false;
			}
		}
		return true;
	}

}
