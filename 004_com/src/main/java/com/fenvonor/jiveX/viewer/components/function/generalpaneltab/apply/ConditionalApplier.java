package com.fenvonor.jiveX.viewer.components.function.generalpaneltab.apply;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.function.ResetSettings;
import com.fenvonor.jiveX.viewer.components.function.ViewStateCopier;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

/**
 * Allows the user to select which display parameters to apply to what.
 */
public class ConditionalApplier extends ApplyTargetsBase {

    private ResetSettings options;
    /**
     * Copies display parameters between image states
     */
    private ViewStateCopier operations;

    /**
     * Creates a new instance of ConditionalApplier with the given model, source and options
     */
    public ConditionalApplier(FunctionHandler functionContext, ImageViewportModel model, ViewStateCopier operations, ResetSettings options) {
        super(functionContext, model);

        this.operations = operations;
        this.options = options;
    }


    /**
     * Applies window, zoom and/or pan state to all compatible images.
     */
    public void apply() {
        //get all compatible images
        for (ImageState imageStateModel : collectTargets(false)) {
            // Each target is paired with the displayed state of its own image. The options are
            // checked again for every target.
            ImageState dicomImage = imageStateModel.getSeries().getDisplayedState();
            if (options.getResetWindowLevel()) {
                operations.copyWindowAndLut(imageStateModel, dicomImage);
            }

            //apply zoom value before pan
            if (options.getResetPan()) {
                operations.copyZoom(imageStateModel, dicomImage, getMatrixFields());
            }
            //apply pan value
            if (options.getResetZoom()) {
                operations.copyPan(imageStateModel, dicomImage, getMatrixFields());
            }
        }
    }
}
