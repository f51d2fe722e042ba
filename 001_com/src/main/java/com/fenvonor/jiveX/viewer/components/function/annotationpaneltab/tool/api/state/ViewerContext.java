package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.tool.api.state;

import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.tools.lang.ObjectHelper;

import java.awt.Dimension;

/**
 * Context for the viewer to be edited in an annotation tool
 *
 */
public class ViewerContext {

    /**
     * An ImageViewport
     */
    private ImageViewport viewer;

    /**
     * Creates the context
     * @param v the viewport, must not be {@code null}
     */
    public ViewerContext(final ImageViewport v) {
        // The viewport is required, because every getter below dereferences it without a null
        // check.
        this.viewer = ObjectHelper.requireNonNull(v);
    }

    /**
     * Returns the internal state of the viewport.
     * 
     * @return the internal state
     */
    public PresentationState getAnnotationState() {
        // This is read through the model on each call, so it follows the image currently shown
        // rather than a cached one.
        return this.viewer.getModel().getImageState().getInternalState();
    }

    /**
     * Returns the Viewer
     * @return The viewer
     */
    public ImageViewport getPanel() {
        return this.viewer;
    }

    /**
     * Returns the model of the current series.
     * @return The series model.
     */
    public ImageState getSeriesModel() {
        return this.viewer.getModel().getImageState();
    }

    /**
     * Returns the size of the viewport.
     * @return The size
     */
    public Dimension getSize() {
        return this.viewer.getSize();
    }

    /**
     * Returns the model for all geometric properties of the image.
     * @return The model
     */
    public PixelDataState getImageGeometry() {
        return viewer.getModel().getImageState().getPixelDataState();
    }
    
    /**
     * Returns the current frame index of the image.
     * @return The frame index, -1 if the image is single framed
     */
    public int getFrameIndex() {
        // Single-frame images report -1 instead of frame 0, so one frame and the first of many can
        // be told apart. A 10-frame image on its fourth frame gives the current frame index, while
        // a 1-frame image gives -1.
        int index;
        if (viewer.getModel().getImageState().getPixelDataState().getFrameCount() == 1) {
            index = -1;
        } else {
            index = viewer.getModel().getImageState().getPixelDataState().getCurrentFrame();
        }
        return index;
    }
    
    /**
     * Returns the model of the image.
     * @return The model
     */
    public DicomImage getImageModel() {
        // The image comes from the viewport itself, not from the image state used by the other
        // getters.
        return viewer.getImage();
    }
}
