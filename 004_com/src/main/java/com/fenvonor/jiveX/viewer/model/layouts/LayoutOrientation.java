/*
 * Orientations for layout cells. Each carries a label used as the XML element name, while toString
 * gives an upper-case form.
 */
package com.fenvonor.jiveX.viewer.model.layouts;

/**
 * The possible orientations for a {@link LayoutCell}. {@link #opposite()} returns the pendant for this orientation
 */
public enum LayoutOrientation {
	
	ROW("Row") {
		@Override
		public String toString(){
			return "ROW";
		}
	},
	COLUMN("Column") {
		@Override
		public String toString(){
			return "COLUMN";
		}
	},
	NOTDEFINED("NOT_DEFINED") {
		@Override
		public String toString(){
			return "NOT_DEFINED";
		}
	};
	
	private String label;

    LayoutOrientation(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * ROW matches its label ignoring case, but COLUMN needs exact case, so "column" or any other
     * text gives NOTDEFINED.
     */
    public static LayoutOrientation fromString(String text) {
        if (text.equalsIgnoreCase(ROW.getLabel())) {
            return ROW;
        } else if (text.equals(COLUMN.getLabel())){
            return COLUMN;
        } else {
        	return NOTDEFINED;
        }
    }

    /**
     * NOTDEFINED maps to itself.
     */
    public LayoutOrientation opposite() {
    	if (this.equals(ROW)) {
    		return COLUMN;
    	} else if (this.equals(COLUMN)){
    		return ROW;
    	} else {
    		return NOTDEFINED;
    	}
    }
	
}// end LayoutOrientation
