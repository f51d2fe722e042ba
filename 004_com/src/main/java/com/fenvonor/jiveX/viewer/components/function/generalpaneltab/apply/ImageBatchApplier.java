package com.fenvonor.jiveX.viewer.components.function.generalpaneltab.apply;

import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

/**
 * Copies the display parameters of the current image to all applyable images
 * and refreshes the viewing sections of the image viewer
 */
public class ImageBatchApplier extends ApplyTargetsBase {

    /**
     * Creates a new instance of ImageBatchApplier
     */
    public ImageBatchApplier(FunctionHandler functionContext, ImageViewportModel matrixFields) {
        super(functionContext, matrixFields);
    }


    /**
     * Applies the parameter of current image to all images
     */
    public void apply() {
        //set dicom options of current imagestate on all available images
        for (ImageState imageStateModel : getTargets()) {
            // Targets exclude the current image, so its display area is never copied onto itself.
            imageStateModel.getDisplayArea().copyFrom(getImagingOptions());
        }
        // Views are refreshed once, after all copies are done.
        refreshViews();
    }


    protected DisplayAreaState getImagingOptions() {
        return getMatrixFields().getImageState().getDisplayArea();
    }
}
