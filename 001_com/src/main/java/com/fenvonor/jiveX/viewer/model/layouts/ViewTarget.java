/*
 * Names the group a layout belongs to, written as the group attribute in AbstractLayout.createXML.
 */
package com.fenvonor.jiveX.viewer.model.layouts;

public enum ViewTarget {
	VIEWER {
		@Override
		public String toString() {
			return "VIEWER";
		}
	},
	PRINT {
		@Override
		public String toString() {
			return "PRINT";
		}
	},
	ALL {
		@Override
		public String toString() {
			return "ALL";
		}
	};
	/**
	 * Matches ignoring case; every other string, including unknown text, yields ALL, and null
	 * throws NullPointerException.
	 */
	public static ViewTarget fromString(String enumString) {
		if (enumString.equalsIgnoreCase("VIEWER")) {
			return VIEWER;
		}
		if (enumString.equalsIgnoreCase("PRINT")) {
			return PRINT;
		}
		return ALL;
	}
}
