/*
 * Two scopes for fusion changes, either the selected image or the whole series, each shown by its
 * resource text from FusionSettings. The series scope is the default.
 */
package com.fenvonor.jiveX.viewer.features.imagefusion;

public enum ApplyScope {

	APPLY_TO_IMAGE() {
		@Override
		public String toString() {
			return FusionSettings.getResourceString("selected");
		}
	},
	APPLY_TO_SERIES() {
		@Override
		public String toString() {
			return FusionSettings.getResourceString("thisseries");
		}
	};

	public static ApplyScope getDefault() {
		return APPLY_TO_SERIES;
	}
}
