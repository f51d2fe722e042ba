/*
 * Names the orientation of a layout cell; each constant carries an XML element label and an
 * upper-case toString form.
 */
package com.fenvonor.jiveX.viewer.model.layouts;

public enum LayoutDirection {
	ROW("Row") {
		@Override
		public String toString() {
			return "ROW";
		}
	},
	COLUMN("Column") {
		@Override
		public String toString() {
			return "COLUMN";
		}
	},
	NOTDEFINED("NOT_DEFINED") {
		@Override
		public String toString() {
			return "NOT_DEFINED";
		}
	};
	private String label;
	private LayoutDirection(String label) {
		this.label = label;
	}
	public String getLabel() {
		return label;
	}
	/**
	 * Row matches in any case but Column only exactly; any other label gives NOTDEFINED, and a
	 * null label throws NullPointerException.
	 */
	public static LayoutDirection fromLabel(String label) {
		if (label.equalsIgnoreCase("Row")) {
			return ROW;
		}
		if (label.equals("Column")) {
			return COLUMN;
		}
		return NOTDEFINED;
	}
	public LayoutDirection opposite() {
		if (this.equals(ROW)) {
			return COLUMN;
		}
		if (this.equals(COLUMN)) {
			return ROW;
		}
		return NOTDEFINED;
	}
}
