/*
 * Enumerates the renderer kinds, with NONE as an extra constant.
 */
package com.fenvonor.rendering;

public enum RendererType {
    DICOM_RENDERER,
    CSI_3D_RENDERER,
    CSI_2D_RENDERER,
    CSI_PDF_RENDERER,
    VTK_3D_RENDERER,
    MPR_RENDERER,
    ECG_RENDERER,
    CMPR_RENDERER,
    NONE;
}
