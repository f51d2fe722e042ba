/*
 * Builds ordered lists of TraceDescriptor objects, naming each one by looking up its lead index in
 * leadNames3. createLeads turns a stored configuration into descriptors and then orders them by
 * the configuration's lead order. reorderLeads rebuilds a fixed order from existing descriptors
 * and keeps their size and color. findLead is the lookup by index that both use.
 */
package com.fenvonor.jiveX.viewer.components.hanging.leads;

import com.fenvonor.dicomTk.waveform.WaveformDisplayConstants;
import com.fenvonor.dicomTk.waveform.model.TraceDescriptor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates List<TraceDescriptor> to instantiate leads.
 * @see WaveformLeadHPConfig
 */
public class LeadFactory implements WaveformDisplayConstants
{
	/**
	 * Names for lead indices 0 to 11; an index outside this range makes the lookup throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static String [] leadNames3 = {"I(Einthoven)","II","III","aVR","aVL","aVF","V1","V2","V3","V4","V5","V6"};
	
	/**
	 * Create the default leads
	 */
	public static List<TraceDescriptor> createDefaultLeads (int numberTraces)
	{
		// numberTraces must not exceed 12, the length of leadNames3; descriptor i gets index i and
		// the highlight color, and is displayed.
		List<TraceDescriptor> traceList = new ArrayList<TraceDescriptor>();
		
		// dummy data with lead names
		for (int i = 0; i < numberTraces; i++)
			traceList.add(new TraceDescriptor(leadNames3[i], "", 10, false, highlightColor, i, true, null));
		
		return traceList;
	}
	
	public static List<TraceDescriptor> createLeads (WaveformLeadHPConfig definition)
	{
		List<TraceDescriptor> traceList = new ArrayList<TraceDescriptor>();
		List<TraceDescriptor> leads = new ArrayList<TraceDescriptor>();
		
		List<WaveformLead> leadsXML = definition.getLeads();
		int [] leadsOrder = definition.getLeadOrder();
		
		for (WaveformLead lead : leadsXML)
		{
			int index = lead.getLeadIndex();
			int gain = lead.getGainFactor();
			boolean active = lead.isDisplayed();
			boolean isAdditional = lead.isAdditional();
			Color color = lead.getColor();
			String name = LeadFactory.leadNames3[index];
			
			leads.add(new TraceDescriptor(name, "", gain, isAdditional, color, index, active, null));
		}
		
		// Only indices in the lead order are kept. A lead missing from the order is dropped, an
		// order index with no lead is skipped, and a repeated index adds the same descriptor
		// twice.
		for (int i = 0; i < leadsOrder.length ; i++)
		{
			TraceDescriptor trace = findLead(leadsOrder[i], leads);
			if (trace != null) traceList.add(trace);
		}
		
		return traceList;
	}
	
	/**
	 * Reorder the default leads
	 */
	public static List<TraceDescriptor> reorderLeads (ArrayList leads)
	{
		List<TraceDescriptor> traceList = new ArrayList<TraceDescriptor>();
		
                
		// Example: the first descriptor built has index 4 and the name aVL, and takes its size and
		// color from the input descriptor with index 4.
		int [] leadsOrder = new int [] {4,0,3,1,5,2,6,7,8,9,10,11};
		
		for (int i = 0; i < leadsOrder.length ; i++)
		{
			// leads must hold a descriptor for every index from 0 to 11, since a missing one
			// leaves trace null here.
			TraceDescriptor trace = findLead(leadsOrder[i], leads);
			
			traceList.add(new TraceDescriptor(
					LeadFactory.leadNames3[leadsOrder[i]], 
					"", 
					trace.getSize(), 
					false,
					trace.getColor(), 
					leadsOrder[i], 
					true, null));
		}
		return traceList;
	}
	
	private static TraceDescriptor findLead (int index, List<TraceDescriptor> traces)
	{
		for (TraceDescriptor trace : traces)
		{
			if (trace.getIndex() == index)
				return trace;
		}
		// The first match wins; null means no descriptor has the index.
		return null;
	}
}
