package com.fenvonor.jiveX.viewer.components.function.generalpaneltab.apply;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.WindowingPanel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

import java.util.Vector;

/**
 * Sets the specified window on all available images
 */
public class WindowApplier extends ApplyTargetsBase {
    /** The model to take settings from*/
    private WindowingPanel panel;


    /**
     * create a new instance of WindowApplier
     */
    public WindowApplier(WindowingPanel panel, ImageViewportModel model) {
        super(panel.getFunctionPanel(), model);

        this.panel = panel;
    }


    /**
     * Applies the given window settings on all applyable images
     */
    public void applyWindow(DicomWindow window, boolean omitCurrent) {
        //get all metadatas of the images the window should be set for
        Vector<ImageState> images = collectTargets(omitCurrent);
        // A null window or an empty target list changes nothing and skips the refresh.
        if(null != window && null != images && !images.isEmpty()){
            // Only a non-zero window mode combined with an offset window goes through the panel's
            // resolveWindow. Every other case sets the window directly.
            if (panel.getWindowMode() != 0 && window.isOffsetWindow()) {
                setWindowSkippingDuplicates(window, images);
            }
            else {
                setWindowOnAll(window, images);
            }
        }
    }


    private void setWindowOnAll(DicomWindow window, Vector<ImageState> images){
        //apply the window to all image states of the collected images
        for (ImageState imageStateModel : images) {
            // An image state listed twice simply receives the same window again.
            imageStateModel.getDicomImage().setWindow(window);
        }
        refreshViews();
    }


    /**
     * Targets can repeat an image state, so each distinct state (compared by equals) is resolved
     * only once. The contains check makes this quadratic in the number of targets.
     */
    private void setWindowSkippingDuplicates(DicomWindow window, Vector<ImageState> images){
        Vector<ImageState> processedImages = new Vector<ImageState>();
        for (ImageState imageStateModel : images) {
            // set the window if it has not been set for the image yet
            if (!processedImages.contains(imageStateModel)) {
                panel.resolveWindow(window, imageStateModel.getDicomImage());
                processedImages.add(imageStateModel);
            }
        }
        refreshViews();
    }
}
