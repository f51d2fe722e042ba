/*
 * Applies one zoom step to an image state's display area, then passes the new zoom to the volume
 * renderer for volume-rendered series, to the curved MPR view for curved MPR models, and to every
 * cutline before the function handler refreshes from the state. The viewport used for these checks
 * is read from the parent handler each time. The function handler, in contrast, is taken once when
 * the controller is built.
 */
package com.fenvonor.jiveX.viewer.components.annotation;

import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderState;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingSupport;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMprUtils;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;
import com.fenvonor.jiveX.viewer.features.view.state.ViewModel;

import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * Applies zoom steps to an image state and propagates them to the volume
 * rendering, the curved MPR overlay and the cutlines.
 */
public class ZoomController {
    /**
     * Property switch.
     * <b>Default is {@code false}.</b>
     */
    public static final boolean useLegacyZoom = Boolean.getBoolean("jx.vb.useLegacyZoom");

    private MouseInteractionHandler viewer;

    private FunctionHandler f;

    public ZoomController(MouseInteractionHandler parent){
	this.viewer = parent;
	// Read once here, so a function handler that the parent replaces later is not seen by this
	// controller.
	this.f = viewer.getVolumeFunction();
    }

    public void applyZoom(boolean deltaPositive, ImageState is, Point2D.Double zoomAnchor, double metaZoomFactor) {
	DisplayAreaState dA = is.getDisplayArea();
	// The step must come first, because the refresh calls below read the new zoom from the same
	// display area.
	dA.zoomStep(deltaPositive, zoomAnchor, metaZoomFactor);
	refreshVolume(dA);
	refreshOverlay(dA);
	resetRendering();
	f.refreshState(is);
    }

    /**
     * Applies the zoom of the given viewport's image state at a position.
     */
    public void selectAt(ImageViewport imageViewport,Point position) {
	    ImageViewportModel model = imageViewport.getModel();
	    // The viewport's current zoom is passed as it stands, with null as the second argument, so
	    // the existing zoom is applied again at the position rather than stepped.
	    f.applyZoom(model.getImageState().getDisplayArea().getZoom(), null, position);
    }

    private void refreshOverlay(DisplayAreaState dA) {
	if (viewer.getView().getModel().getDicomInformation() instanceof CurvedMprModel) {

	    ViewModel model = viewer.view.getModel().getMprRenderer().getContext();
	    // The curved MPR context gets a fit scale computed from the display zoom, the viewport
	    // size and the context itself, and the view is then repainted.
	    model.changeZoom(CurvedMprUtils.computeFitScale(dA.getZoom(), viewer.view.getSize(), model));
	    viewer.view.repaint();
	}
    }

    private void refreshVolume(DisplayAreaState dA) {
	// updates the zoom of the volume rendering
	if (viewer.getView().getModel().getDicomInformation().getImageStateModel().getDicomInformation().isVRT()) {
	    VolumeRenderState model = viewer.view.getModel().getVolumeRenderer().getModel();
	    model.notifyZoomChanged(VolumeRenderingSupport.computeZoomFactor(dA.getZoom(), viewer.view.getSize(), model));
	}
    }

    private void resetRendering() {
	// The shared singleton manager redraws every cutline, not only those of this viewport.
	CutlineViewportManager.getInstance().refreshCutlines();
    }
}
