/*
 * Runnable that ends curve editing: it builds annotations, reactivates PointStore, repaints and
 * resets the cursor and key blocking, marks the handler RELEASED, then updates projections, other
 * curves, viewports and editor actions before applying volume rendering with the current point
 * count.
 */
package com.fenvonor.jiveX.viewer.components.annotation;

import com.fenvonor.dicomTk.points.PointStore;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;

/**
 * Finishes the user editing process.
 */
class ReleaseTask implements Runnable {
    
    final CurvedMPREditorHandler handler;
    
    ReleaseTask(CurvedMPREditorHandler handler) {
        this.handler = handler;
    }
    
    public void run() {            
        handler.createAnnotations();
        PointStore.setActive(true);
        if (handler.view != null ) {
            handler.view.repaint();
        }
        handler.context.onCursorChanged(CursorFactory.getArrowCursor());
        InteractiveTool.setKeyBlocked(false);
        handler.fireDefaultEvent();
        handler.setState(CurvedMPREditorHandler.EditorState.RELEASED);

        // The upper bound is half the number of point entries; with 10 entries it is 5.
        handler.updateProjections(0, handler.points.size() / 2);
        handler.updateOtherCurves();

        handler.repaintAllViewports();
        handler.updateEditorActions(false);

        int pointNumber = PointStore.getCount();
        handler.applyVolumeRendering(pointNumber);
    }
}
