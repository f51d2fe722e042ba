/*
 * Returns the saved views for one study as public parallel arrays, one slot per view, plus fields
 * for loading a capture. initializeElements must run before any slot is written, since every array
 * starts null. equals and hashCode look only at tickets, creation dates, creation times and the
 * raw view bytes.
 */
package com.fenvonor.jiveX.general.message;

import java.util.Arrays;

/**
 * Nachricht zur Antwort auf SavedViewRequestMessage
 */
public class SavedViewResponseMessage implements JiveMessage {

	private static final long serialVersionUID = 6564579694668773897L;

	public final static String id = "SavedViewResponseMessage";

	public long[] ticket = null;

	public String[] creatorsName = null;

	public String[] creationDate = null;

	public String[] creationTime = null;

	public String[] description = null;

	public boolean[] sharedView = null;

	public String[] creatorsIP = null;

	public String[] monitorConfiguration = null;

	public byte[][] xmlSavedView = null;

	public boolean loadCapture = false;

	public int loadCaptureIndex = 0;

	public long loadCaptureTicket = 0;

	public long studyDataIDs = -1;

	public String studyInstanceUID;

	public SavedViewResponseMessage(long jiveStudyDataID) {
		this.studyDataIDs = jiveStudyDataID;
	}

	/**
	 * Allocates all nine arrays with the same length, e.g. capacity 3 gives ticket [-1,-1,-1],
	 * null strings, false flags and three null byte rows; a second call drops everything filled in
	 * before.
	 */
	public void initializeElements(int capacity) {
		ticket = new long[capacity];
		creatorsName = new String[capacity];
		creationDate = new String[capacity];
		creationTime = new String[capacity];
		description = new String[capacity];
		sharedView = new boolean[capacity];
		creatorsIP = new String[capacity];
		monitorConfiguration = new String[capacity];
		xmlSavedView = new byte[capacity][];
		for (int i = 0; i < capacity; i++) {
			ticket[i] = -1;
		}
	}

	public String toString() {
		return (id);
	}

	/**
	 * A null ticket, creationDate or creationTime array on either side makes the result false;
	 * otherwise each of these arrays must match in length and per element, checked in that order.
	 */
	@Override
	public boolean equals(Object obj) { // hashCode ist auf diese Art von equals
		// abgestimmt
		if (!(obj instanceof com.fenvonor.jiveX.general.message.SavedViewResponseMessage))
			return false;
		com.fenvonor.jiveX.general.message.SavedViewResponseMessage orig = (com.fenvonor.jiveX.general.message.SavedViewResponseMessage)obj;
		if (this.ticket == null || orig.ticket == null)
			return false;
		if (this.ticket.length != orig.ticket.length)
			return false;
		for (int i = 0; i < this.ticket.length; i++) {
			if (this.ticket[i] != orig.ticket[i])
				return false;
		}

		if (this.creationDate == null || orig.creationDate == null)
			return false;
		if (this.creationDate.length != orig.creationDate.length)
			return false;
		for (int i = 0; i < this.creationDate.length; i++) {
			if (!this.creationDate[i].equals(orig.creationDate[i]))
				return false;
		}

		if (this.creationTime == null || orig.creationTime == null)
			return false;
		if (this.creationTime.length != orig.creationTime.length)
			return false;
		for (int i = 0; i < this.creationTime.length; i++) {
			if (!this.creationTime[i].equals(orig.creationTime[i]))
				return false;
		}

		// Identical references, including both null, end the comparison as equal; otherwise each
		// byte row is compared with Arrays.equals.
		if (this.xmlSavedView == orig.xmlSavedView)
			return true;
		if (this.xmlSavedView == null || orig.xmlSavedView == null)
			return false;
		if (this.xmlSavedView.length != orig.xmlSavedView.length)
			return false;
		for (int i = 0; i < this.xmlSavedView.length; i++) {
			if (!Arrays.equals(this.xmlSavedView[i], orig.xmlSavedView[i]))
				return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Combines the same four arrays that equals checks, using deepHashCode for the byte rows
		// so rows with equal contents give equal hashes.
		int result = Arrays.hashCode(ticket);
		result = 31 * result + Arrays.hashCode(creationDate);
		result = 31 * result + Arrays.hashCode(creationTime);
		result = 31 * result + Arrays.deepHashCode(xmlSavedView);
		return result;
	}
}
