/*
 * Keeps the set of prior studies chosen for loading, keyed by study UID and paired with the base
 * URL of the server each came from. It holds two collections that addSelectedPriorStudy keeps in
 * step: a list of UIDs without repeats, and a UID-to-URL map. copyFrom rebuilds this object from
 * another one's map, and equals and hashCode compare both collections.
 */
package com.fenvonor.jiveX.tools.hangingprotocol;

import com.fenvonor.tools.collections.MapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectedPriorStudiesCollection
{
	private List<String> selectedPriorStudies = new ArrayList<String>();	
	private Map<String,String>  selectedPriorStudiesWithServer =   MapUtils.newLinkedHashMap();


	/**
	 * Returns the live list, not a copy, so changes a caller makes to it change this object.
	 */
	public List<String> getSelectedPriorStudies()
	{
		return selectedPriorStudies;
	}


	public Map<String, String> getSelectedPriorStudiesWithServer()
	{
		return selectedPriorStudiesWithServer;
	}


	/**
	 * A null uid is ignored entirely. A repeated uid keeps its first place in the list, but its
	 * map entry is overwritten, so the most recent baseUrl wins.
	 */
	public void addSelectedPriorStudy(String uid, String baseUrl)
	{
		if (uid != null)
		{
			if (!selectedPriorStudies.contains(uid))
			{
				selectedPriorStudies.add(uid);
			}
			
			selectedPriorStudiesWithServer.put(uid, baseUrl);			
		}
	}
	
	
	public void clear()
	{
		selectedPriorStudies.clear();
		selectedPriorStudiesWithServer.clear();
	}
	
	
	public void copyFrom(SelectedPriorStudiesCollection src)
	{
		// The existing content is cleared first, so nothing from before the copy survives.
		clear();						
		Map<String, String> priorSeriesWithServer = src.getSelectedPriorStudiesWithServer();
		Set<String> dicomIdList = priorSeriesWithServer.keySet();
		
		// The copy is driven by the source's map keys alone, and each entry is added through
		// addSelectedPriorStudy, so the same null and duplicate rules apply.
		for (String dicomId : dicomIdList)
		{
			addSelectedPriorStudy(dicomId, priorSeriesWithServer.get(dicomId));
		}
	}


	@Override
	public String toString()
	{
		return "SelectedPriorStudiesCollection [selectedPriorStudies=" + selectedPriorStudies + "\n, selectedPriorStudiesWithServer=" + selectedPriorStudiesWithServer + "]";
	}


	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// List equality depends on order, so two collections holding the same UIDs in a different
		// order are not equal and usually hash differently.
		result = prime * result + ((selectedPriorStudies == null) ? 0 : selectedPriorStudies.hashCode());
		result = prime * result + ((selectedPriorStudiesWithServer == null) ? 0 : selectedPriorStudiesWithServer.hashCode());
		return result;
	}


	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SelectedPriorStudiesCollection other = (SelectedPriorStudiesCollection) obj;
		if (selectedPriorStudies == null)
		{
			if (other.selectedPriorStudies != null)
				return false;
		}
		else if (!selectedPriorStudies.equals(other.selectedPriorStudies))
			return false;
		if (selectedPriorStudiesWithServer == null)
		{
			if (other.selectedPriorStudiesWithServer != null)
				return false;
		}
		else if (!selectedPriorStudiesWithServer.equals(other.selectedPriorStudiesWithServer))
			return false;
		return true;
	}
}
