package com.fenvonor.jiveX.viewer.components.hanging.waveform;

import com.fenvonor.dicomTk.waveform.Waveform;
import com.fenvonor.dicomTk.waveform.WaveformConstants;
import com.fenvonor.dicomTk.waveform.model.ChannelDescriptor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * LeadFactory, factory class to create {@link ChannelDescriptor}s for the {@link Waveform} component.
 * 
 */
public class LeadFactory implements Waveform {

	/**
	 * Lead names indexed by lead index 0 to 11. Any index outside that range throws
	 * ArrayIndexOutOfBoundsException in the methods below.
	 */
	private static String[] leadNames = { "I(Einthoven)", "II", "III", "aVR", "aVL", "aVF", "V1", "V2", "V3", "V4",
			"V5", "V6" };

	/**
	 * Create leads with default order and settings: default order, gain factor 10, not additional, displayed.
	 * 
	 * @param leadCount number of leads
	 * @return an ArrayList that contains the ChannelDescriptors that specify the leads
	 */
	public static List<ChannelDescriptor> createDefaultLeads(int leadCount) {
		List<ChannelDescriptor> leads = new ArrayList<ChannelDescriptor>();
		// leadCount must be between 0 and 12; each lead's order equals its position.
		for (int i = 0; i < leadCount; i++) {
			leads.add(new ChannelDescriptor(leadNames[i], "", 10, false,
					WaveformConstants.LEAD_COLOR, i, true, null));
		}
		return leads;
	}

	/**
	 * Create leads from a given configuration. The leads are sorted by the configured order after the list was
	 * created; leads not found for an order index are skipped.
	 * 
	 * @param listCfg the lead configuration from which the settings of the leads are extracted
	 * @return an ArrayList that specifies the leads
	 */
	public static List<ChannelDescriptor> createLeads(WaveformLeadHPConfig listCfg) {
		List<ChannelDescriptor> sorted = new ArrayList<ChannelDescriptor>();
		List<ChannelDescriptor> waveLeads = new ArrayList<ChannelDescriptor>();

		List<WaveformLead> leads = listCfg.getLeads();
		int[] order = listCfg.getLeadOrderIndices();

		for (WaveformLead lead : leads) {

			int index = lead.getLeadIndex();
			int gainFactor = lead.getGainFactor();
			boolean additionalLead = lead.isAdditional();
			boolean leadDisplayed = lead.isDisplayed();
			Color color = lead.getColor();

			// The lead index both picks the name and is stored in the descriptor that findLead
			// later matches against getOrder().
			String name = leadNames[index];

			ChannelDescriptor desc = new ChannelDescriptor(name, "", gainFactor, additionalLead, color, index,
					leadDisplayed, null);

			waveLeads.add(desc);
		}

		// The output follows the configured order. Indices with no matching lead are skipped,
		// leads not listed are dropped, and an index listed twice yields the same descriptor
		// twice.
		for (int i = 0; i < order.length; i++) {
			ChannelDescriptor lead = findLead(order[i], waveLeads);
			if (lead != null) {
				sorted.add(lead);
			}
		}

		return sorted;
	}

	/**
	 * Create leads in the standard order, reusing settings of the given leads.
	 * 
	 * @param leads the leads whose settings are reused
	 * @return an ArrayList that specifies the leads
	 */
	public static List<ChannelDescriptor> createStandardOrder(ArrayList leads) {
		List<ChannelDescriptor> sorted = new ArrayList<ChannelDescriptor>();
		
		// Position 0 takes lead 4 (aVL), then 0 (I), 3 (aVR), 1 (II), 5 (aVF), 2 (III), then V1 to
		// V6.
		final int[] standardOrder = {4, 0, 3, 1, 5, 2, 6, 7, 8, 9, 10, 11}; // default order
		
		for (int i = 0; i < standardOrder.length; i++) {

			// All indices 0 to 11 must be present; a missing one gives null and a
			// NullPointerException below.
			final ChannelDescriptor desc = findLead(standardOrder[i], leads);

			// Only getIndex() and the color are taken over; every lead comes back as not
			// additional and displayed.
			sorted.add(new ChannelDescriptor(leadNames[standardOrder[i]], "",
					desc.getIndex(), false, desc.getColor(), standardOrder[i], true, null));
		}

		return sorted;
	}

	/**
	 * Retrieves the ChannelDescriptor with corresponding order.
	 * 
	 * @param index the lead index to look for
	 * @param leads a list of ChannelDescriptors
	 * @return the ChannelDescriptor with the given lead index, or null if no lead with lead index was found
	 */
	private static ChannelDescriptor findLead(int index, List<ChannelDescriptor> leads) {

		// The first descriptor with a matching order wins.
		for (ChannelDescriptor lead : leads) {
			if (lead.getOrder() == index) {
				return lead;
			}
		}
		return null;
	}

}
