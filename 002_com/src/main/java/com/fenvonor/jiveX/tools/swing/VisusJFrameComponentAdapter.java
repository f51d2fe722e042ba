/*
 * Turns resize, move and show events of a VisusJFrame into frame actions and into flags in the
 * frame's mouse adapter, which a later mouse release reads. A resize of a maximized frame hands
 * off to the two-screen maximize. A move during a drag either stores the bounds once or, near the
 * top of the screen, restores the stored size.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.event.events.RVEventVisusJFrame;
import com.fenvonor.tools.awt.event.KeyboardHandler;

import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;

public class VisusJFrameComponentAdapter extends ComponentAdapter {
    
    private VisusJFrame frame;

    public VisusJFrameComponentAdapter(VisusJFrame frame) {
        this.frame = frame;
    }
    
    @Override
    public void componentResized(ComponentEvent e) {
        handleResized();
    }

    protected void handleResized() {
        // While a maximize is pending nothing is done here, not even setting the resized flag.
        if(frame.isMaximizedPending())
            return;
        if (frame.getExtendedState() == Frame.MAXIMIZED_BOTH) {
            // Only Control as the current key counts. With it, the frame first drops to normal
            // state, and the flag is passed on to the two-screen maximize.
            boolean ctrlDown = KeyboardHandler.getCurrentKeyDown() == KeyEvent.VK_CONTROL;
            if (ctrlDown) {
                frame.setExtendedState(JFrame.NORMAL);
            }
            frame.maximizeFrameForTwoScreens(ctrlDown);
        }
        frame.mouseAdapter.setWasFrameResized(true);
    }

    @Override
    public void componentMoved(ComponentEvent e) {
        handleMoved();
    }

    protected void handleMoved() {
        if (!frame.useNativeMouselistener()) {
            // savePosition becomes true again on each press and is cleared here, so bounds are
            // stored once per drag and only while the frame is away from the top of the screen.
            if (frame.mouseAdapter.isMousePressed()
                    && frame.mouseAdapter.isSavePosition()
                    && !frame.checkIfBoundsWithin5PixelOfTopOfScreen(frame
                            .getBounds())) {
                frame.mouseAdapter.setSavePosition(false);
                frame.storeBounds();
            } else if (frame.mouseAdapter.isMousePressed()
                    && frame.checkIfBoundsWithin5PixelOfTopOfScreen(frame
                            .getBounds())) {
                handleUndockingFromTopOfScreen();
            }
        }
        frame.mouseAdapter.setWasFrameMoved(true);
    }

    protected void handleUndockingFromTopOfScreen() {
        // With no bounds stored yet, the current ones are stored first. Only the size is set
        // below, so the location stays where the drag put it.
        if (frame.getOldBounds() == null) {
            frame.storeBounds();
        }
        frame.setSize(frame.getOldBounds().width, frame.getOldBounds().height);
    }
    
    @Override
    public void componentShown(ComponentEvent e) {
        frame.notifyObserver(RVEventVisusJFrame.VisusJFrameRVEventType.FRAME_SHOWN);
    }

}
