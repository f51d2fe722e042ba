package com.fenvonor.tools.awt.screen;

import com.fenvonor.tools.awt.screen.edid.EdidRecord;
import com.fenvonor.tools.text.ValueComparator;

import java.util.Comparator;

/**
 * comparator for EDIDs.
 */
class EdidComparator implements Comparator {

	/** The string comparator. */
	private ValueComparator stringComparator = new ValueComparator();

	/**
	 * compare.
	 * 
	 * @param object
	 *            object
	 * @param object1
	 *            object1
	 * @return int
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(final Object object, final Object object1) {
		EdidRecord o1 = (EdidRecord) object;
		EdidRecord o2 = (EdidRecord) object1;
		int rc = 0;

		// handle null objects first
		if (o1 == null && o2 == null) {
			// Null records sort after all non-null ones.
			return 0;
		}
		else if (o1 == null) {
			return 1;
		}
		else if (o2 == null) {
			return -1;
		}

		// get comparison value
		rc = stringComparator.compare(o1.getSizeBytes(), o2.getSizeBytes());
		// Keys in priority order: byte size, megabytes, active flag, serial, name, PNP id. The
		// first non-zero result wins, and records equal in all keys give 0.
		if (rc != 0) {
			return rc;
		}

		rc = stringComparator.compare(o1.getSizeMegabytes(), o2.getSizeMegabytes());
		if (rc != 0) {
			return rc;
		}

		rc = stringComparator.compare(o1.isActive(), o2.isActive());
		if (rc != 0) {
			return rc;
		}

		rc = stringComparator.compare(o1.getSerialNumber(), o2.getSerialNumber());
		if (rc != 0) {
			return rc;
		}

		rc = stringComparator.compare(o1.getName(), o2.getName());
		if (rc != 0) {
			return rc;
		}

		rc = stringComparator.compare(o1.getPnpId(), o2.getPnpId());
		if (rc != 0) {
			return rc;
		}

		return rc;
	} // end of compare

} // end of class EdidComparator
