package com.fenvonor.integration;

/**
 * Factory class to create viewers.
 * 
 */
public class ViewerFactory {
	public static final String VOLUME_VIEWER = "VolumeViewer";
	public static final String VESSEL_ANALYSIS_VIEWER = "VesselAnalysisViewer";
	public static final String VISUS_VESSEL_ANALYSIS_VIEWER ="VisusVesselAnalysisViewer";
	/**
	 * Returns a new viewer instance of the specified type.
	 * 
	 * @param viewerType
	 *            a viewer type name such as VesselAnalysisViewer or VisusVesselAnalysisViewer
	 * 
	 * @see ViewerImpl
	 * 
	 * @return the viewer with specified type
	 * 
	 * @throws IllegalArgumentException
	 *             when the viewer type is not implemented.
	 */
	public static ViewerApi createViewer(String viewerType) {
		// The match is exact and case-sensitive; a null type throws NullPointerException rather
		// than IllegalArgumentException.
		if (viewerType.equals(VESSEL_ANALYSIS_VIEWER)) {
			return new VesselAnalysisViewer();
		}
		
		if (viewerType.equals(VISUS_VESSEL_ANALYSIS_VIEWER)) {
			return new VisusVesselAnalysisViewer();
		}
		// Unknown names fail here instead of returning null.
		throw new IllegalArgumentException("Unimplemented viewer type: " + viewerType);
	}
}
