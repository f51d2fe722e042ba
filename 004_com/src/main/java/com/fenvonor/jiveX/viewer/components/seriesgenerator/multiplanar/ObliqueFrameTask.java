/*
 * Steps the viewer to one frame of an oblique run on the Swing thread. Then, when the result goes
 * to the viewer, it calls the shared builder. ObliqueSeriesGenerator.processFrame creates one task
 * per frame and waits for it to finish.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.multiplanar;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.jiveX.viewer.curvedmpr.CurvedMprInteractionHandler;
import com.fenvonor.jiveX.viewer.curvedmpr.series.CurvedMprImage;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;

import java.awt.event.MouseEvent;

class ObliqueFrameTask implements Runnable {
    final ModelAccessor modelAccessor;
    final ImageViewportModel viewportModel;
    final ImageViewport viewport;
    final int currentIndex;
    final ScrollableViewingSection viewingSection;
    final int increment;
    final MprParameters parameters;
    final ObliqueSeriesGenerator outer;

    ObliqueFrameTask(ObliqueSeriesGenerator generator, ModelAccessor accessor, ImageViewportModel model,
                     ImageViewport imageview, int k, ScrollableViewingSection panel, int i,
                     MprParameters params) {
        outer = generator;
        modelAccessor = accessor;
        viewportModel = model;
        viewport = imageview;
        currentIndex = k;
        viewingSection = panel;
        increment = i;
        parameters = params;
    }

    @Override
    public void run() {
        ToolBox2.refreshViewports(modelAccessor);
        if (viewportModel.getDicomInformation().isPlanar()) {
            // For planar images the frame index selects a navigation point, which is then
            // highlighted with the shift indicator shown.
            outer.moveToFrame(viewport, currentIndex);
            outer.setFrameState(viewport, currentIndex, true);
        } else if (viewportModel.getDicomInformation() instanceof CurvedMprImage) {
            // For curved images, a synthetic mouse event on the viewing section moves the curve by
            // increment, +1 forward or -1 reversed. Each task therefore advances one step from
            // where the previous task left off.
            MouseEvent mouseevent = new MouseEvent(viewingSection, 0, 0L, 0, 0, 0, 0, false);
            CurvedMprInteractionHandler.getInstance().handleMouseEvent(mouseevent, increment);
        }
        if (parameters.getApplyToViewer())
            try {
                outer.builder.build();
            } catch (InvalidDataException invaliddataexception) {
                ObliqueSeriesGenerator.sweepLog.error(invaliddataexception, invaliddataexception);
                // The wrapped exception escapes run and reaches invokeAndWait in processFrame,
                // which keeps this frame out of the progress count.
                throw new IllegalStateException(invaliddataexception);
            }
    }
}
