package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.events.messages.FrameEvent;
import com.fenvonor.tools.awt.event.KeyboardHandler;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;

/**
 * 
 * A VisusFrameListener is a ComponentListener implementation to be used in the
 * VisusJFrame implementation, so that the ComponentListener does not have to
 * be implemented inside VisusJFrame itself.
 * 
 */
public class VisusFrameListener extends ComponentAdapter
{

    /** holds reference to the owning VisusFrame to be handled by. */
    private VisusJFrame frame;

    /**
     * Sole constructor handles only a valid VisusFrame reference
     * 
     * @param frame
     *            is a valid VisusJFrame to be handled
     */
    public VisusFrameListener(final VisusJFrame frame)
    {
        this.frame = frame;
    }

    /**
     * Component Event is fired if the frame has been resized.<br>
     * By this event we can also catch the maximized state of the application
     * window.
     * 
     * @param arg0
     *            is given event containing all the informations.
     */
    @Override
    public void componentResized(final ComponentEvent arg0)
    {
        handleResize();
    }

    /**
     * Handles the frame's resizing behavior
     */
    protected void handleResize()
    {
        // Resize events arriving while a maximize is pending are ignored entirely.
        if (frame.isMaximizedPending())
        {
            return;
        }
        if (frame.getExtendedState() == JFrame.MAXIMIZED_BOTH)
        {
            // Only Control as the current key counts. Holding it returns the frame to normal state
            // before the two-screen maximize.
            boolean ctrlPressed = KeyboardHandler.getCurrentKeyDown() == KeyEvent.VK_CONTROL;
            if (ctrlPressed)
            {
                // only reset the frame state back to normal when ctrl was
                // pressed!
                frame.setExtendedState(JFrame.NORMAL);
            }
            frame.maximizeFrameForTwoScreens(ctrlPressed);
        }
        // Any resize that is not skipped marks the press as being at the edge, which lets the next
        // release maximize or snap the frame.
        frame.mouseAdapter.setPressedAtEdge(true);
    }

    /**
     * Component Event is fired if the frame has been moved.
     * 
     * @param arg0
     *            is given event containing all the informations.
     */
    @Override
    public void componentMoved(final ComponentEvent arg0)
    {
        handleMove();
    }

    /**
     * handles the move event.
     */
    protected void handleMove()
    {
        if (!frame.useNativeMouselistener())
        {
            // isMoved is true from each press until the bounds are stored once, so a drag stores
            // its bounds only once. A release that maximizes clears it, so maximized bounds are
            // not stored here.
            if (frame.mouseAdapter.isPressed() && frame.mouseAdapter.isMoved()
                    && !frame.checkIfBoundsWithin5PixelOfTopOfScreen(frame.getBounds()))
            {
                frame.mouseAdapter.setMoved(false);
                frame.storeBounds();
            }
            else if (frame.mouseAdapter.isPressed() && frame.checkIfBoundsWithin5PixelOfTopOfScreen(frame.getBounds()))
            {
                // moved to the top of the screen while pressed: restore the
                // stored size
                restoreOldSize();
            }
        }
        // Any move arms the adapter, so a release at the top of the screen after a move can
        // maximize.
        frame.mouseAdapter.setArmed(true);
    }

    /**
     * Resizes window back to the old size
     */
    protected void restoreOldSize()
    {
        // Without stored bounds, the current bounds are stored first, so the size stays unchanged.
        if (frame.getOldBounds() == null)
        {
            frame.storeBounds();
        }
        frame.setSize(frame.getOldBounds().width, frame.getOldBounds().height);
    }

    /**
     * Informs observer about the frame being shown.
     * 
     * @param arg0
     *            Event of the frame
     */
    @Override
    public void componentShown(final ComponentEvent arg0)
    {
        frame.notifyObserver(FrameEvent.FrameEventType.FRAME_SHOWN);
    }

}
