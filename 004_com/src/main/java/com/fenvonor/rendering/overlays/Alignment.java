package com.fenvonor.rendering.overlays;

/**
 * Alignment related to the positioning of the overlays in the paint component
 */
public enum Alignment {
	/** Draw the Overlay to the far left of the paintComponent */
	LEFT_ALIGNED {
		// Each constant returns its own name, so toString gives the same text as name() for all
		// three values.
		@Override
		public String toString() {
			return "LEFT_ALIGNED";
		}
	},
	/** Draw the Overlay to the far right of the paintComponent */
	RIGHT_ALIGNED {
		@Override
		public String toString() {
			return "RIGHT_ALIGNED";
		}
	},
	/** Default configuration */
	DEFAULT {
		@Override
		public String toString() {
			return "DEFAULT";
		}
	}
}
