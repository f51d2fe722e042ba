/*
 * DICOM image that also records which curved MPR view it shows and an orientation matrix; the
 * three is-methods test the stored mode, and copy carries both extra fields over.
 */
package com.fenvonor.jiveX.viewer.features.curvedmpr.series;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.viewer.features.view.state.ViewModel;

import javax.vecmath.Matrix3d;

public class CurvedMprModel extends DicomImage {
    private Matrix3d orientation;

    private ViewModel.Mode viewType;

    public CurvedMprModel(ViewModel.Mode viewType) {
        this.viewType = viewType;
    }

    public boolean isStretched() {
        return viewType == ViewModel.Mode.STRETCHED;
    }

    public boolean isStraightened() {
        return viewType == ViewModel.Mode.STRAIGHTENED;
    }

    public boolean isCrossSection() {
        return viewType == ViewModel.Mode.CROSS_SECTION;
    }

    public ViewModel.Mode getViewType() {
        return viewType;
    }

    public void setViewType(ViewModel.Mode viewType) {
        this.viewType = viewType;
    }

    public Matrix3d getOrientation() {
        return orientation;
    }

    public void setOrientation(Matrix3d orientation) {
        this.orientation = orientation;
    }

    @Override
    public DicomImage copy() {
        // copyInto fills the fresh instance with the base image data; the orientation is then
        // assigned by reference, so the copy and the original share one Matrix3d.
        CurvedMprModel result = (CurvedMprModel)super.copyInto(new CurvedMprModel(viewType));
        result.orientation = orientation;
        result.viewType = viewType;

        return result;
    }
}
