package com.fenvonor.jiveX.viewer.components.function.vessel;

/**
 * Constant values used by the vessel analysis code.
 */ 
public interface VesselViewPaths
{

	/**
	 * State-manager path under the same "/VesselFinderView" root as the seed-point count read on
	 * Backspace.
	 */
	public static final String SELECTED_VESSEL_INDEX_PATH = "/VesselFinderView/SelectedVesselIndex";

}
