/*
 * Moves the viewer to the start position of an oblique run before any frame is taken.
 * ObliqueSeriesGenerator.initializeSection runs it on the Swing thread and waits for it.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.multiplanar;

import com.fenvonor.jiveX.viewer.curvedmpr.CurvedMprInteractionHandler;
import com.fenvonor.jiveX.viewer.curvedmpr.series.CurvedMprImage;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;

import java.awt.event.MouseEvent;

import javax.vecmath.Point3d;

class ObliqueInitTask implements Runnable {
    final ImageViewportModel viewportModel;
    final ImageViewport viewport;
    final int initialIndex;
    final ScrollableViewingSection viewingSection;
    final int initialFrameDelta;
    final ObliqueSeriesGenerator outer;

    ObliqueInitTask(ObliqueSeriesGenerator generator, ImageViewportModel model, ImageViewport imageview, int i,
                    ScrollableViewingSection panel, int j) {
        outer = generator;
        viewportModel = model;
        viewport = imageview;
        initialIndex = i;
        viewingSection = panel;
        initialFrameDelta = j;
    }

    @Override
    public void run() {
        // Planar images jump straight to the first frame index: 0 when walking forward, or the
        // last index when reversed.
        if (viewportModel.getDicomInformation().isPlanar())
            outer.moveToFrame(viewport, initialIndex);
        else if (viewportModel.getDicomInformation() instanceof CurvedMprImage) {
            MouseEvent mouseevent = new MouseEvent(viewingSection, 0, 0L, 0, 0, 0, 0, false);
            // Curved images move back by the signed half-count delta, for example -2 for four
            // forward points. The first stored point then becomes lastPoint, from which
            // computeSliceStep takes its direction.
            CurvedMprInteractionHandler.getInstance().handleMouseEvent(mouseevent, -initialFrameDelta);
            outer.lastPoint = (Point3d) outer.getSeriesPoints().get(0);
        }
    }
}
