/*
 * Holds one set record with its message records, each mapped to the content records received for
 * it, so the manager can check parts and contents without querying the database again. A message
 * must be registered with addMessageIfAbsent or addContent before getContents is asked for it. The
 * map is a plain HashMap with no locking of its own; the manager only reaches it while holding its
 * lock on the cache of sets.
 */
package com.fenvonor.dicommail.telemedicineset;

import com.fenvonor.jiveX.general.data.pojo.DicomMailXTelemedicineSet;
import com.fenvonor.jiveX.general.data.pojo.DicomMailXTelemedicineSetMessage;
import com.fenvonor.jiveX.general.data.pojo.DicomMailXTelemedicineSetMessageContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A temporary cache of an X-TELEMEDICINE-SET with its messages and their contents.
 * 
 *
 */
// Package private
class TelemedicineSetCache {
	
	private final DicomMailXTelemedicineSet set;
	
	private final Map<DicomMailXTelemedicineSetMessage, List<DicomMailXTelemedicineSetMessageContent>> contentsByMessage;

	TelemedicineSetCache(final DicomMailXTelemedicineSet set) {
		this.set = set;
		this.contentsByMessage = new HashMap<DicomMailXTelemedicineSetMessage, List<DicomMailXTelemedicineSetMessageContent>>();
	}

	public final DicomMailXTelemedicineSet getSet() {
		return this.set;
	}

	public final long getSetId() {
		return this.set.getJiveSetID();
	}

	/**
	 * Linear scan over the registered messages that returns null when no message has that part; if
	 * two messages share a part, the one returned depends on HashMap iteration order.
	 */
	public final DicomMailXTelemedicineSetMessage findMessage(final long part) {
		for (DicomMailXTelemedicineSetMessage message : this.contentsByMessage.keySet()) {
			if (message.getXTelemedicineSetPart() == part) {
				return message;
			}
		}
		return null;
	}

	public final List<DicomMailXTelemedicineSetMessageContent> getContents(final DicomMailXTelemedicineSetMessage message) {
		final List<DicomMailXTelemedicineSetMessageContent> contents = this.contentsByMessage.get(message);
		// Returns a read-only copy, so content added later through addContent does not appear in a
		// list already handed out.
		return Collections.unmodifiableList(new ArrayList<DicomMailXTelemedicineSetMessageContent>(contents));
	}

	public final void addMessageIfAbsent(final DicomMailXTelemedicineSetMessage message) {
		List<DicomMailXTelemedicineSetMessageContent> contents = this.contentsByMessage.get(message);
		if (contents == null) {
			contents = new ArrayList<DicomMailXTelemedicineSetMessageContent>(1);
			this.contentsByMessage.put(message, contents);
		}
	}

	public final void addContent(final DicomMailXTelemedicineSetMessage message, final DicomMailXTelemedicineSetMessageContent content) {
		List<DicomMailXTelemedicineSetMessageContent> contents = this.contentsByMessage.get(message);
		if (contents == null) {
			contents = new ArrayList<DicomMailXTelemedicineSetMessageContent>(1);
			this.contentsByMessage.put(message, contents);
		}
		contents.add(content);
	}

}
