/*
 * Maps DIMSE status codes, optionally tied to an abstract syntax UID, to DimseStatus descriptions.
 * The constructor fills a Hashtable with generic entries and with entries scoped to one syntax,
 * and callers can add more through addDimseStatus. A key is the decimal string of the code, with
 * "_" and the syntax appended for scoped entries. getDimseStatus tries the scoped key before the
 * generic one, and it never returns null: an unregistered code yields a fresh "<Unknown>" status.
 */
package com.fenvonor.dicomTk.dimse;

import java.util.Hashtable;

public class DimseStatusDictionary {
	/**
	 * Raw table keyed by String. For example, 0xA701 is stored under "42753", and 0x0001 scoped to
	 * the study content syntax is stored under "1_1.2.840.10008.1.9". Hashtable.put replaces the
	 * old value, so a later entry with the same code and syntax overrides an earlier one, and
	 * registration order decides which text is kept.
	 */
	private Hashtable h = new Hashtable();

	public DimseStatusDictionary() {
		// Each generic entry is registered with a null abstract syntax. It is stored under the
		// bare code and serves as the fallback for any syntax.
		DimseStatus d = new DimseStatus("Refused", "Out of Resources - Unable to calculate number of matches.", 0xA701, null,
										false);
		addDimseStatus(d);

		d = new DimseStatus("Refused", "Out of Resources - Unable to perform suboperations.", 0xA702, null,
							false);
		d = new DimseStatus("Refused", "Out of Resources - Unable to perform suboperations.", 0xA702, null,
							false);
		addDimseStatus(d);

		d = new DimseStatus("Refused", "Move destination unknown.", 0xA801, null,
							false);
		addDimseStatus(d);

		d = new DimseStatus("Failed", "Identifier does not match SOP Class.", 0xA900, null,
							false);
		addDimseStatus(d);


		d = new DimseStatus("Failed", "Unable to process.", 0xC000, null,
							false);
		addDimseStatus(d);

		d = new DimseStatus("Warning", "Sub-operations complete - One or more failures.", 0xB000, null,
							false);
		addDimseStatus(d);

		d = new DimseStatus("Refused", "Out of resources.", 0xA700, null,
							false);
		addDimseStatus(d);

		d = new DimseStatus("Failed", "Identifier does not match SOP Class.", 0xA900, null,
							false);
		addDimseStatus(d);

		d = new DimseStatus("Pending", "Matches are continuing - Warning that one or more Optional keys were not supported.", 0xFE01, null,
							false);
		addDimseStatus(d);

		d = new DimseStatus("Cancel", "Operations terminated due to cancel request.", 0xFE00, null,
							false);
		addDimseStatus(d);

		d = new DimseStatus("CancelByReceiver", "Operations canceled by receiver.", 0xC511, null,
							false);
		addDimseStatus(d);

		d = new DimseStatus("Success", "Success.", 0x0000, null,
							false);
		addDimseStatus(d);
		// Success
		d = new DimseStatus("Success", "Success.", 0x00, null,
							false);
		addDimseStatus(d);

		d = new DimseStatus("Pending", "Matches are continuing.", 0xFF00, null,
							false);
		addDimseStatus(d);

		d = new DimseStatus("Pending", "Matches are continuing - Warning that one or more Optinal Key were not supported.", 0xFF01, null,
							false);
		addDimseStatus(d);

		d = new DimseStatus("Failed", "Missing attributes", 0x0120, null, false);
		addDimseStatus(d);

		d = new DimseStatus("Failed", "Invalid attribute value", 0x0106, null, false);
		addDimseStatus(d);

		d = new DimseStatus("Failed", "No such object instance", 0x0112, null, false);
		addDimseStatus(d);

		d = new DimseStatus("Failed", "Invalid object instance", 0x0117, null, false);
		addDimseStatus(d);


		d = new DimseStatus("Warning", "Memory Allocation not supported", 0xB600, null, false);
		addDimseStatus(d);

		d = new DimseStatus("Warning", "Memory Allocation not supported", 0xB601, null, false);
		addDimseStatus(d);


		d = new DimseStatus("Warning", "Film Session Printing (collation) is not supported", 0xB601, null, false);
		addDimseStatus(d);

		d = new DimseStatus("Warning", "Film Session SOP Instance hierarchy does not contain Image Box SOP Instances (empy page)", 0xB602, null, false);
		addDimseStatus(d);

		d = new DimseStatus("Warning", "Image Size is larger than image box size. Images has been demagnified", 0xB604, null, false);
		addDimseStatus(d);

		d = new DimseStatus("Warning", "Image Size is larger than image box size. Image has been cropped to fit", 0xB609, null, false);
		addDimseStatus(d);

		d = new DimseStatus("Warning", "Image Size or Combinet Print Image size is larger than image box size. Image or Combinet Image has been decimated to fit", 0xB60A, null, false);
		addDimseStatus(d);


		d = new DimseStatus("Failed", "Film Session SOP Instance UID hierarchy does not contain Film Box SOP Instances", 0xC600, null, false);
		addDimseStatus(d);

		d = new DimseStatus("Failed", "Unable to create Print Job SOP Instance, print queue is full", 0xC601, null, false);
		addDimseStatus(d);

		d = new DimseStatus("Failed", "Image is larger than image box size.", 0xC603, null, false);
		addDimseStatus(d);

		d = new DimseStatus("Failed", "Insufficient in printer to store the image.", 0xC605, null, false);
		addDimseStatus(d);

		d = new DimseStatus("Failed", "Combinet Print Image size is larger than image box size.", 0xC613, null, false);
		addDimseStatus(d);

		d = new DimseStatus("Warning", "Requested Min Density or Max Density outside of printer's operation range "
							+ "The printer will use its respective minimum or maximum density value instead", 0xB605, null,
							false);
		addDimseStatus(d);

		d = new DimseStatus("Failed", "There is an existing Film Box "
							+ "that has not been and N-ACTION at Film Session Level is not supported. A new Film Box will not be created when a previous Film box has not been printed", 0xC616, null,
							false);
		addDimseStatus(d);

		// Registered after the generic entries. These use scoped keys, so they sit beside the
		// generic success entry under "0" instead of replacing it.
		createStudyContentNotification();

	}

	/**
	 * The key comes from the status itself: a null syntax gives the bare decimal code, otherwise
	 * the key is code + "_" + syntax. getDimseStatus must build keys the same way or its lookups
	 * miss.
	 */
	public void addDimseStatus(DimseStatus d) {
		if (d.getAbstractSyntax() == null) {
			h.put(Integer.valueOf(d.getStatusCode()).toString(),d);
		} else {
			h.put(Integer.valueOf(d.getStatusCode()).toString() + "_" + d.getAbstractSyntax(),d);
		}
	}

	/**
	 * With a syntax, the scoped key is tried first and the bare code second; with null, only the
	 * bare code is tried. Example: code 0x0000 with "1.2.840.10008.1.9" finds the "Complete Study
	 * Content" entry, while 0x0000 with any other syntax falls back to the generic "Success."
	 * entry.
	 */
	public DimseStatus getDimseStatus(int statusCode, String abstractSyntax) {
		DimseStatus d = null;
		if (abstractSyntax == null) {
			d = (DimseStatus) h.get(Integer.valueOf(statusCode).toString());
		} else {
			d = (DimseStatus) h.get(Integer.valueOf(statusCode).toString() + "_" + abstractSyntax);
			if (d == null) {
				d = (DimseStatus) h.get(Integer.valueOf(statusCode).toString());
			}
		}
		if (d != null) {
			return d;
		}
		// An unregistered code gets a new status on each call, which is not stored. It carries the
		// requested code and syntax, so callers can still report them.
		return new DimseStatus("<Unknown>","<unknown status code>",statusCode,abstractSyntax,false);

	}

	/**
	 * Adds success codes 0x0000 to 0x0003, all scoped to one abstract syntax; the constructor
	 * calls it once, after the generic entries.
	 */
	private void createStudyContentNotification() {
		String abstarctSyntax = "1.2.840.10008.1.9";  // Study Content Notification
		DimseStatus d = new DimseStatus("Success", "Complete Study Content exists on system supporting SCP.", 0x0000, abstarctSyntax,
										false);
		addDimseStatus(d);

		d = new DimseStatus("Success", "Partially Study Content exists on system supporting SCP.", 0x0001, abstarctSyntax,
							false);
		addDimseStatus(d);

		d = new DimseStatus("Success", "None of the Study Content exists on system supporting SCP", 0x0002, abstarctSyntax,
							false);
		addDimseStatus(d);

		d = new DimseStatus("Success", "It is unknown whether or not study content exists on system supporting SCP", 0x0003, abstarctSyntax,
							false);
		addDimseStatus(d);
	}
}
