/*
 * Tracks selected prior studies by UID, each with the server pathname it was last put with.
 * putStudy writes both structures: the list keeps each UID once in first-insertion order, and the
 * map keeps its latest pathname. copyFrom replays another collection's map through putStudy.
 */
package com.fenvonor.jiveX.tools.priorstudies;

import com.fenvonor.tools.collect.MapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PriorStudiesCollection {

	/**
	 * The getters return this list and the map themselves, so changes made through them bypass
	 * putStudy's duplicate check.
	 */
	private List<String> selectedStudies = new ArrayList<String>();
	private Map<String, String> selectedStudiesWithServer = MapUtils.newLinkedHashMap();
	
	public List<String> getSelectedStudies() {
		return selectedStudies;
	}
	public Map<String, String> getSelectedStudiesWithServer() {
		return selectedStudiesWithServer;
	}
	
	
	/**
	 * Null UIDs are ignored; a repeated UID keeps its list position but replaces its pathname, so
	 * ("A","s1") then ("A","s2") gives [A] and {A=s2}.
	 */
	public void putStudy(String studyUid, String serverPathname) {
		if (studyUid != null) {
			if (!selectedStudies.contains(studyUid)) {
				selectedStudies.add(studyUid);
			}
			selectedStudiesWithServer.put(studyUid, serverPathname);
		}
	}
	
	
	public void clear() {
		this.selectedStudies.clear();
		this.selectedStudiesWithServer.clear();
	}
	
	public void copyFrom(PriorStudiesCollection other) {
		clear();
		Map<String, String> temp = other.getSelectedStudiesWithServer();
		for (String studyUid : temp.keySet()) {
			putStudy(studyUid , temp.get(studyUid));
		}
	}
	
	
	@Override
	public String toString() {
		return "SelectedPriorStudiesCollection [selectedPriorStudies=" + selectedStudies + "\n" + ", selectedPriorStudiesWithServer=" + selectedStudiesWithServer + "]";
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((selectedStudies == null) ? 0 : selectedStudies.hashCode());
		result = prime
				* result
				+ ((selectedStudiesWithServer == null) ? 0
						: selectedStudiesWithServer.hashCode());
		return result;
	}
	
	/**
	 * List equality depends on order, so the same studies added in different orders are unequal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PriorStudiesCollection other = (PriorStudiesCollection) obj;
		if (selectedStudies == null) {
			if (other.selectedStudies != null)
				return false;
		} else if (!selectedStudies.equals(other.selectedStudies))
			return false;
		if (selectedStudiesWithServer == null) {
			if (other.selectedStudiesWithServer != null)
				return false;
		} else if (!selectedStudiesWithServer
				.equals(other.selectedStudiesWithServer))
			return false;
		return true;
	}

	
}
