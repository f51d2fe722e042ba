package com.fenvonor.jiveX.tools.swing.repaintcheck;

import com.fenvonor.jiveX.tools.swing.repaint.EventDispatchChecker;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
 * This class will warn if any component is marked as dirty from a source which is not the Swing EDT.
 */
final class EdtRepaintManager extends RepaintManager {

    @Override
    public void addDirtyRegion(JComponent comp, int x, int y, int w, int h) {
        // As in RepaintChecker, the region is recorded before any check.
        super.addDirtyRegion(comp, x, y, w, h);
        if (!Boolean.getBoolean("jx.awtedt.check")
        ||  comp == null
        ||  !comp.isDisplayable()
        ||  SwingUtilities.isEventDispatchThread()
        ||  RepaintChecker.isIgnoredCaller()) {
            return;
        }
        EventDispatchChecker.checkEventDispatchThread();
    }
}
