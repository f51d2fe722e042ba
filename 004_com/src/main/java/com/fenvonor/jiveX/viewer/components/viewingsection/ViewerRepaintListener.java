/*
 * Refresh callback that repaints the whole image workspace of the viewer it was built with,
 * whatever component the viewport shows.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen.Refreshable;

public class ViewerRepaintListener implements Refreshable {
    private MainAccessor viewer;

    public ViewerRepaintListener(MainAccessor viewer) {
        this.viewer = viewer;
    }

    @Override
    public void refresh() {
        viewer.getImageWorkspace().repaint();
    }
}
