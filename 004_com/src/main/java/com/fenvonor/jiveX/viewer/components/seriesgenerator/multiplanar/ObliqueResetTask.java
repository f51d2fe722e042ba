/*
 * Puts the viewer back to the state ObliqueSeriesGenerator.captureInitialValue saved, using the
 * same three cases: planar, curved, or any other image. restoreInitialValue hands it to
 * SwingComponentUtils.invokeLaterIfNeeded.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.multiplanar;

import com.fenvonor.jiveX.viewer.curvedmpr.CurvedMprHandler;
import com.fenvonor.jiveX.viewer.curvedmpr.CurvedMprInteractionHandler;
import com.fenvonor.jiveX.viewer.curvedmpr.series.CurvedMprImage;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;

class ObliqueResetTask implements Runnable {
    final ImageViewportModel viewportModel;
    final ObliqueSeriesGenerator outer;

    ObliqueResetTask(ObliqueSeriesGenerator generator, ImageViewportModel imageviewportmodel) {
        outer = generator;
        viewportModel = imageviewportmodel;
    }

    @Override
    public void run() {
        if (viewportModel.getDicomInformation().isPlanar()) {
            // For planar images, savedSliceIndex holds the PointStore count taken at capture and
            // serves as the frame to return to. Navigation points are then hidden.
            outer.moveToFrame(CurvedMprHandler.findEditorViewport(viewportModel), outer.savedSliceIndex);
            outer.resetViewport(CurvedMprHandler.findEditorViewport(viewportModel));
        } else if (viewportModel.getDicomInformation() instanceof CurvedMprImage) {
            ModelAccessor modelaccessor = viewportModel.getViewingSection().getViewerState().getMainAccessor();
            ScrollableViewingSection viewingsectionpanel = outer.findViewingSection(viewportModel, modelaccessor);
            // The curve is rebuilt from the copy of the points taken before the run, and then the
            // viewports are redrawn.
            CurvedMprInteractionHandler.getInstance().setCurve(viewingsectionpanel, outer.referencePoints);
            ToolBox2.refreshViewports(modelaccessor);
        } else {
            // Any other image simply gets its saved scroll value back.
            viewportModel.getViewingSection().getScrollModel().setValue(outer.savedSliceIndex);
        }
    }
}
