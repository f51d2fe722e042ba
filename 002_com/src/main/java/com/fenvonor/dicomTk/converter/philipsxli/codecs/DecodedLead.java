package com.fenvonor.dicomTk.converter.philipsxli.codecs;

import java.util.List;

/**
 * The samples of one decompressed ECG lead.
 */
public class DecodedLead
{
	private final int[] data;

	private DecodedLead(int[] data)
	{
		this.data = data;
	}

	public int size()
	{
		return data.length;
	}

	public int get(int index)
	{
		return data[index];
	}

	/**
	 * Builds the leads of a lead set from the decompressed lead data, in the set's order. Only
	 * the standard 12 lead set ("STD-12") is known: in it leads III, aVR, aVL and aVF are stored
	 * as their difference to the values derived from leads I and II, and are rebuilt here.
	 *
	 * @return the leads, or null for an unknown lead set
	 */
	public static DecodedLead[] createFromLeadSet(String leadSet, List<int[]> leadData)
	{
		if (!"STD-12".equalsIgnoreCase(leadSet))
			return null;
		int n = Math.min(leadData.size(), 12);
		DecodedLead[] leads = new DecodedLead[n];
		for (int i = 0; i < n; i++)
			leads[i] = new DecodedLead(leadData.get(i));
		if (n >= 6)
			rebuildLimbLeads(leads);
		return leads;
	}

	private static void rebuildLimbLeads(DecodedLead[] leads)
	{
		int[] leadI = leads[0].data;
		int[] leadII = leads[1].data;
		int[] leadIII = leads[2].data;
		int[] avr = leads[3].data;
		int[] avl = leads[4].data;
		int[] avf = leads[5].data;
		for (int k = 0; k < leadIII.length; k++)
			leadIII[k] = leadII[k] - leadI[k] - leadIII[k];
		for (int k = 0; k < avr.length; k++)
			avr[k] = -avr[k] - (leadI[k] + leadII[k]) / 2;
		for (int k = 0; k < avl.length; k++)
			avl[k] = (leadI[k] - leadIII[k]) / 2 - avl[k];
		for (int k = 0; k < avf.length; k++)
			avf[k] = (leadII[k] + leadIII[k]) / 2 - avf[k];
	}
}
