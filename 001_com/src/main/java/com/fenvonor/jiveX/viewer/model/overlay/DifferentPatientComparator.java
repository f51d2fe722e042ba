package com.fenvonor.jiveX.viewer.model.overlay;

import com.fenvonor.rendering.overlays.components.IconCaption;

import java.util.Comparator;

public class DifferentPatientComparator implements Comparator<IconCaption> {

	public DifferentPatientComparator() {
	}

	/**
	 * Returns 1 only when B alone is named DIFFERENTPATIENTSICON; every other pair compares equal,
	 * and nothing is negative.
	 */
	public int compare(IconCaption A, IconCaption B) {
		String A_Name = A.getName();
		String B_Name = B.getName();

		if (A_Name.equals("DIFFERENTPATIENTSICON")) {
			return 0;
		}
		if (B_Name.equals("DIFFERENTPATIENTSICON")) {
			return 1;
		}

		return 0;
	}
}
