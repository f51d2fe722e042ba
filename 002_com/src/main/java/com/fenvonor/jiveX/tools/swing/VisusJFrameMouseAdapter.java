/*
 * Handles mouse presses and releases on a VisusJFrame and holds the drag state that
 * VisusJFrameComponentAdapter reads and writes. A press marks the mouse as pressed and clears the
 * moved and resized flags, component events set those flags during the drag, and the release
 * checks them. Releasing at or above the top of the first monitor showing the frame, after a move
 * or resize, maximizes the frame. Otherwise a frame whose top lies above that monitor is pushed
 * down to it, and its bounds are stored if it is not maximized.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class VisusJFrameMouseAdapter extends MouseAdapter {
    
    protected volatile boolean wasFrameResized;
    
    protected volatile boolean wasFrameMoved;
    
    protected volatile boolean mousePressed = false;
    
    /**
     * Lets the component adapter store bounds only once per drag. It is reset to true on press and
     * release, and cleared after storing or when a release maximizes the frame.
     */
    private boolean savePositionAllowed = true;
    
    private VisusJFrame frame;
    
    public VisusJFrameMouseAdapter(VisusJFrame frame) {
        this.frame = frame;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        mousePressed = false;
        savePositionAllowed = true;
        if (!frame.useNativeMouselistener()) {
            handleIfFrameDockedAtTopOfScreen(e);
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        handleMousePressed();
    }

    protected void handleIfFrameDockedAtTopOfScreen(MouseEvent e) {

        if (!frame.isShowing()) {
            return;
        }

        // Only the first monitor in the list is used. An empty list or a null first entry ends the
        // handling without storing bounds.
        Vector<Monitor> allMonitorsShowingApplication = ScreenProperties
                .getAllMonitorsShowingApplication(frame, 10, true);
        if (allMonitorsShowingApplication.isEmpty()
                || allMonitorsShowingApplication.firstElement() == null) {
            return;
        }
        int currentMonitorY = allMonitorsShowingApplication.firstElement()
                .getY();

        // Releasing the mouse at or above the top of the current monitor after a move or resize maximizes the frame.
        final Point p = e.getPoint();
        // The event point is relative to the frame, so it is converted to screen coordinates
        // before it is compared with the monitor's y. Example: a frame at screen y=40 with the
        // pointer at y=-45 gives screen y=-5, which is above a monitor top of 0, so the frame is
        // maximized.
        SwingUtilities.convertPointToScreen(p, frame);
        if(p.getY() <= currentMonitorY 
                && (wasFrameMoved || wasFrameResized)
         ) {
            savePositionAllowed = false;
            frame.setExtendedState(Frame.MAXIMIZED_BOTH);
        }
        else {
            // The frame top is above the monitor but the pointer is not. The frame is moved to the
            // monitor's top on the event dispatch thread, keeping its x, width and height.
            if(frame.getY() < currentMonitorY
                    && (wasFrameMoved || wasFrameResized)
             ) {
                // getBounds returns a new Rectangle, so changing y does not move the frame until
                // the queued setBounds runs. Example: a monitor top of 0 and a frame at y=-30 give
                // bounds with y=0 and the same x, width and height.
                Rectangle bounds = frame.getBounds();
                bounds.y = currentMonitorY;
                SwingTool.invokeInEventDispatchThread(new Runnable() {
                    @Override
                    public void run() {
                        frame.setBounds(bounds);
                        frame.repaint();                    
                    }
                });
            }
            if (!frame.isMaximized()) {
                frame.storeBounds();
            }
        }
    }
    
    protected void handleMousePressed() {
        mousePressed = true;
        savePositionAllowed = true;
        wasFrameMoved = false;
        wasFrameResized = false;
    }

    public boolean isWasFrameResized() {
        return wasFrameResized;
    }

    public void setWasFrameResized(boolean wasFrameResized) {
        this.wasFrameResized = wasFrameResized;
    }

    public boolean isWasFrameMoved() {
        return wasFrameMoved;
    }

    public void setWasFrameMoved(boolean wasFrameMoved) {
        this.wasFrameMoved = wasFrameMoved;
    }

    public boolean isMousePressed() {
        return mousePressed;
    }

    public void setMousePressed(boolean mousePressed) {
        this.mousePressed = mousePressed;
    }

    public boolean isSavePosition() {
        return savePositionAllowed;
    }

    public void setSavePosition(boolean savePosition) {
        this.savePositionAllowed = savePosition;
    }

}
