/*
 * Carries the result of a URL share query: a list of share codes and, keyed by each code's
 * share-code ID, that code's entries and a status string. Lookups go through the code object, so
 * two codes with equal IDs share one entry list and one status. Every collection is created lazily
 * on first access, so getCodes and getEntries never return null.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.pojo.URLShareCode;
import com.fenvonor.jiveX.general.data.pojo.URLShareEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class URLShareQueryResponse extends URLShareBaseMessage {

	private static final long serialVersionUID = 1L;
	private List<URLShareCode> codes;
	private Map<JiveDataID, List<URLShareEntry>> entriesByCodeID;
	private Map<JiveDataID, String> statusByCodeID;

	public List<URLShareCode> getCodes() {
		if (codes == null)
			codes = new ArrayList<URLShareCode>();
		return codes;
	}

	/**
	 * Returns the live list stored under the code's ID, first creating and storing an empty one if
	 * none exists, so callers fill the response by adding to the returned list.
	 */
	public List<URLShareEntry> getEntries(URLShareCode code) {
		if (entriesByCodeID == null)
			entriesByCodeID = new HashMap<JiveDataID, List<URLShareEntry>>();
		JiveDataID id = code.getJiveURLShareCodeID();
		List<URLShareEntry> entries = entriesByCodeID.get(id);
		if (entries == null) {
			entries = new ArrayList<URLShareEntry>();
			entriesByCodeID.put(id, entries);
		}
		return entries;
	}

	public void setEntriesByCodeID(Map<JiveDataID, List<URLShareEntry>> entriesByCodeID) {
		this.entriesByCodeID = entriesByCodeID;
	}

	public String getStatus(URLShareCode code) {
		if (statusByCodeID == null)
			statusByCodeID = new HashMap<JiveDataID, String>();
		return statusByCodeID.get(code.getJiveURLShareCodeID());
	}

	public void setStatus(URLShareCode code, String status) {
		if (statusByCodeID == null)
			statusByCodeID = new HashMap<JiveDataID, String>();
		statusByCodeID.put(code.getJiveURLShareCodeID(), status);
	}

}
