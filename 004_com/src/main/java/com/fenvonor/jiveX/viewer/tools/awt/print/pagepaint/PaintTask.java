/*
 * Holds the arguments of one PagePainter.paintPage call so that the call can be run on the event
 * dispatch thread through SwingUtilities.invokeAndWait.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.pagepaint;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

class PaintTask implements Runnable {
    final int pageNumber;
    final Graphics2D g2d;
    final Rectangle2D pageableRect;
    final Rectangle2D printObjectRect;
    final  PagePainter pagePainter;
    
    PaintTask(PagePainter pagePainter, int pageNumber, Graphics2D g2d, Rectangle2D pageableRect,
            Rectangle2D printObjectRect) {
        this.pagePainter = pagePainter;
        this.pageNumber = pageNumber;
        this.g2d = g2d;
        this.pageableRect = pageableRect;
        this.printObjectRect = printObjectRect;
    }

    
    
    @Override
    public void run() {
        // On the event dispatch thread, paintPage paints directly. Its outcome goes into the
        // painter's shared result field, which the waiting caller returns once invokeAndWait
        // finishes.
        pagePainter.result = pagePainter.paintPage(pageNumber, g2d, pageableRect, printObjectRect);
    }
    
}
