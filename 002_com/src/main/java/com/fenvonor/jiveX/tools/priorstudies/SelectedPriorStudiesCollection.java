/*
 * Tracks the selected prior studies by study instance UID, keeping an ordered list of UIDs without
 * duplicates alongside a map from each UID to its server. Both getters return the live
 * collections, so callers who change them bypass the null and duplicate checks in
 * addSelectedPreStudy.
 */
package com.fenvonor.jiveX.tools.priorstudies;

import com.fenvonor.tools.collection.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Maintains the currently selected prior studies
 */
public class SelectedPriorStudiesCollection {

	private List<String> selectedPriorStudies = new ArrayList<>();
	private Map<String,String> selectedPriorStudiesWithServer = Maps.newLinkedHashMap();

	public List<String> getSelectedPreStudies() {
		return selectedPriorStudies;
	}
	
	public Map<String,String> getSelectedPreStudiesWithServers() { return selectedPriorStudiesWithServer; }
	
	/**
	 * A null UID is ignored. Adding a UID that is already present keeps its place in the list but
	 * replaces its server, so adding "A" with s1 and then with s2 leaves one "A" mapped to s2.
	 */
	public void addSelectedPreStudy(String selectedPriorStudyUID, String jiveServer) {
		if (null != selectedPriorStudyUID) {
			if (!selectedPriorStudies.contains(selectedPriorStudyUID)) {
				selectedPriorStudies.add(selectedPriorStudyUID);
			}
			selectedPriorStudiesWithServer.put(selectedPriorStudyUID, jiveServer);
		}
	}

	public void clearSelectedPreStudies() {
		selectedPriorStudies.clear();
		selectedPriorStudiesWithServer.clear();
	}

	/**
	 * Rebuilds the list from the other collection's map keys, so the order follows that map's
	 * iteration order rather than the other collection's list. Passing this collection itself
	 * clears it before it is read, which leaves it empty.
	 */
	public void copySelectionFrom(SelectedPriorStudiesCollection other) {
		clearSelectedPreStudies();
		Map<String,String> otherSelectedStudiesWithServers = other.getSelectedPreStudiesWithServers();
		Set<String> selectedUIDs = otherSelectedStudiesWithServers.keySet();
		String serverForUID;
		for (String currUID:selectedUIDs)
		{
			serverForUID  = otherSelectedStudiesWithServers.get(currUID);
			addSelectedPreStudy(currUID, serverForUID); 
		}
		
	}

	@Override
	public String toString() {
		return "SelectedPriorStudiesCollection [selectedPriorStudies="
				+ selectedPriorStudies + "\n" + ", selectedPriorStudiesWithServer="
				+ selectedPriorStudiesWithServer + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((selectedPriorStudies == null) ? 0 : selectedPriorStudies
						.hashCode());
		result = prime
				* result
				+ ((selectedPriorStudiesWithServer == null) ? 0
						: selectedPriorStudiesWithServer.hashCode());
		return result;
	}

	/**
	 * List equality depends on order, so two collections that hold the same UIDs in a different
	 * order are not equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SelectedPriorStudiesCollection other = (SelectedPriorStudiesCollection) obj;
		if (selectedPriorStudies == null) {
			if (other.selectedPriorStudies != null)
				return false;
		} else if (!selectedPriorStudies.equals(other.selectedPriorStudies))
			return false;
		if (selectedPriorStudiesWithServer == null) {
			if (other.selectedPriorStudiesWithServer != null)
				return false;
		} else if (!selectedPriorStudiesWithServer
				.equals(other.selectedPriorStudiesWithServer))
			return false;
		return true;
	}
}
