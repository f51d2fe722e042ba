/*
 * Groups a layout can belong to, with a parser that maps group names back to constants.
 */
package com.fenvonor.jiveX.viewer.model.layouts;

public enum LayoutGroup {
	
	VIEWER {
		@Override
		public String toString() {
			return "VIEWER";
		};
	},
	PRINT {
		@Override
		public String toString() {
			return "PRINT";
		};
	},
	ALL {
		@Override
		public String toString() {
			return "ALL";
		};
	} ;
	
	/**
	 * The match ignores case, and any other text gives ALL. Text must not be null.
	 */
	public static LayoutGroup fromString(String text) {
        if (text.equalsIgnoreCase(VIEWER.toString())) {
            return VIEWER;
        } else if (text.equalsIgnoreCase(PRINT.toString())){
            return PRINT;
        } else {
        	return ALL;
        }
    }
	
}// end LayoutGroup
