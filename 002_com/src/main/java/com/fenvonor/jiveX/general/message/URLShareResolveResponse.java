/*
 * Answer to a resolve request, holding the resolved share code and its entries, with a helper that
 * lists the entries' study instance UIDs.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.pojo.URLShareCode;
import com.fenvonor.jiveX.general.data.pojo.URLShareEntry;

import java.util.ArrayList;
import java.util.List;

public class URLShareResolveResponse extends URLShareBaseMessage {

	private static final long serialVersionUID = 1L;
	private URLShareCode code;
	private List<URLShareEntry> entries;

	public URLShareCode getCode() {
		return code;
	}

	public void setCode(URLShareCode code) {
		this.code = code;
	}

	public List<URLShareEntry> getEntries() {
		if (entries == null)
			entries = new ArrayList<URLShareEntry>();
		return entries;
	}

	/**
	 * Builds a new list in entry order, one UID per entry, so duplicates are kept and changing the
	 * result leaves the entries untouched.
	 */
	public List<String> getStudyInstanceUIDs() {
		List<String> result = new ArrayList<String>();
		for (URLShareEntry entry : getEntries()) {
			result.add(entry.getStudyInstanceUID());
		}
		return result;
	}

}
