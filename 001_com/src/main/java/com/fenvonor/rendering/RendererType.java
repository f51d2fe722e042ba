/*
 * Fixed set of six renderer kind constants, ending with NONE.
 */
package com.fenvonor.rendering;

public enum RendererType {

	DICOM_RENDERER,
	VTK_3D_RENDERER,
	MPR_RENDERER,
	ECG_RENDERER,
	CMPR_RENDERER,
	NONE
	
	;
}
