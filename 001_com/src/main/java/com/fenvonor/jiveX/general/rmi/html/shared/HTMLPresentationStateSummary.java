/*
 * Aggregates presentation-state data over studies: per-instance data keyed by displayed object
 * UID, plus the sets of study UIDs that were included or failed. get creates entries lazily, and
 * overwrite merges a newer summary into this one.
 */
package com.fenvonor.jiveX.general.rmi.html.shared;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HTMLPresentationStateSummary implements Serializable {

	private Set<String> studyInstanceUIDsIncluded;
	private Set<String> studyInstanceUIDsWithErrors;

	// Displayed Object Instance UID -> HTMLPresentationStateInstanceData
	private Map<String,HTMLPresentationStateInstanceData> dataByInstanceUID;	

	private static final long serialVersionUID = 2514021635261238910L;
	
	
	public HTMLPresentationStateSummary(){
		studyInstanceUIDsIncluded = new HashSet<String>();
		studyInstanceUIDsWithErrors = new HashSet<String>();
		dataByInstanceUID = new HashMap<String, HTMLPresentationStateInstanceData>();
	}
	
	/**
	 * Never returns null; on first access an empty object is stored so that callers can fill it in
	 * place.
	 */
	public HTMLPresentationStateInstanceData get(String displayedObjectInstanceUID){
		HTMLPresentationStateInstanceData data = dataByInstanceUID.get(displayedObjectInstanceUID);
		if (data == null){
			data = new HTMLPresentationStateInstanceData();
			dataByInstanceUID.put(displayedObjectInstanceUID, data);
		}
		return data;
	}
	
	public void overwrite(HTMLPresentationStateSummary newData){
		// Entries from newData replace existing ones for the same UID whole rather than being
		// merged.
		dataByInstanceUID.putAll(newData.dataByInstanceUID);
		studyInstanceUIDsIncluded.addAll(newData.studyInstanceUIDsIncluded);
		// A study now included is cleared from the errors before the new errors are added, so a
		// study listed in both sets of newData ends up as an error.
		studyInstanceUIDsWithErrors.removeAll(newData.studyInstanceUIDsIncluded);
		studyInstanceUIDsWithErrors.addAll(newData.studyInstanceUIDsWithErrors);
	}
	
	public Set<String> getStudyInstanceUIDsIncluded(){
		return studyInstanceUIDsIncluded;
	}

	public Set<String> getStudyInstanceUIDsWithErrors(){
		return studyInstanceUIDsWithErrors;
	}

}
