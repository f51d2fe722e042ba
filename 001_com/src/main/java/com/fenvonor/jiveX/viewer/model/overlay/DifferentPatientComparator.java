package com.fenvonor.jiveX.viewer.model.overlay;

import com.fenvonor.rendering.overlays.components.IconCaption;

import java.util.Comparator;

public class DifferentPatientComparator implements Comparator<IconCaption> {

	public DifferentPatientComparator() {
	}

	/**
	 * Returns -1 when A alone is named DIFFERENTPATIENTSICON, 1 when B alone is; every other pair
	 * compares equal.
	 */
	public int compare(IconCaption A, IconCaption B) {
		String A_Name = A.getName();
		String B_Name = B.getName();

		if (A_Name.equals("DIFFERENTPATIENTSICON")) {
			return B_Name.equals("DIFFERENTPATIENTSICON") ? 0 : -1;
		}
		if (B_Name.equals("DIFFERENTPATIENTSICON")) {
			return 1;
		}

		return 0;
	}
}
