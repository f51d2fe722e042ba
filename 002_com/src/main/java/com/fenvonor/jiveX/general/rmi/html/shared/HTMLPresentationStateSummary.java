/*
 * Gathers presentation-state data per SOP instance UID, together with the study UIDs that were
 * included and those that had errors. Summaries can be merged with overwrite, where the incoming
 * summary wins for each instance.
 */
package com.fenvonor.jiveX.general.rmi.html.shared;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HTMLPresentationStateSummary implements Serializable {

	private static final long serialVersionUID = 2514021635261238910L;

	private Set<String> studyInstanceUIDsIncluded;
	private Set<String> studyInstanceUIDsWithErrors;
	private Map<String, HTMLPresentationStateInstanceData> dataByInstanceUID;

	public HTMLPresentationStateSummary() {
		this.studyInstanceUIDsIncluded = new HashSet<String>();
		this.studyInstanceUIDsWithErrors = new HashSet<String>();
		this.dataByInstanceUID = new HashMap<String, HTMLPresentationStateInstanceData>();
	}

	/**
	 * Missing entries are created and stored on first lookup. The result is therefore never null,
	 * but a lookup of an unknown UID does add an empty entry to the map.
	 */
	public HTMLPresentationStateInstanceData get(String sopInstanceUID) {
		HTMLPresentationStateInstanceData presentationStateInstanceData = this.dataByInstanceUID.get(sopInstanceUID);
		if (presentationStateInstanceData == null) {
			presentationStateInstanceData = new HTMLPresentationStateInstanceData();
			this.dataByInstanceUID.put(sopInstanceUID, presentationStateInstanceData);
		}

		return presentationStateInstanceData;
	}

	/**
	 * The other summary's instance entries replace ours for matching UIDs. The map then holds the
	 * same instance objects as the other summary, so changes through either summary are seen by
	 * both.
	 */
	public void overwrite(HTMLPresentationStateSummary other) {
		this.dataByInstanceUID.putAll(other.dataByInstanceUID);
		this.studyInstanceUIDsIncluded.addAll(other.studyInstanceUIDsIncluded);
		// Errors are cleared for every study the other summary included, before its own errors are
		// added. Example: if we list study A as an error and the other summary includes A without
		// error, A is no longer an error. If the other summary both includes A and reports an
		// error for A, the error stays.
		this.studyInstanceUIDsWithErrors.removeAll(other.studyInstanceUIDsIncluded);
		this.studyInstanceUIDsWithErrors.addAll(other.studyInstanceUIDsWithErrors);
	}

	public Set<String> getStudyInstanceUIDsIncluded() {
		return this.studyInstanceUIDsIncluded;
	}

	public Set<String> getStudyInstanceUIDsWithErrors() {
		return this.studyInstanceUIDsWithErrors;
	}
}
