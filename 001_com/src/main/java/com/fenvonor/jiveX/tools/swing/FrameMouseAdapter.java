package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * this class realizes the mouse listeners functions. 
 * 
 */
public class FrameMouseAdapter extends MouseAdapter
{
    
    /**
     * These flags are shared with VisusFrameListener, which sets them on resize and move. They are
     * cleared on every press.
     */
    protected volatile boolean pressedAtEdge, armed;
    protected volatile boolean pressed = false;
    private boolean moved = true;
    
    private VisusJFrame frame;
    
    /**
     * The Constructor 
     * @param frame is the frame this adapter handles
     */
    public FrameMouseAdapter(final VisusJFrame frame)
    {
        this.frame = frame;
    }

    /**
     * Resets the pressed state and handles the release unless the native
     * mouse listener is used.
     * @param arg0 is the reported mouse event
     */
    @Override
    public void mouseReleased(final MouseEvent arg0)
    {
        pressed = false;
        // Releasing always makes the next move eligible to store bounds again.
        moved = true;
        if(!frame.useNativeMouselistener())
        {
            handleEdgeRelease(arg0);
        }
    }

    @Override
    public void mousePressed(final MouseEvent e)
    {
        // Each press starts a new gesture. Only moves and resizes after it can arm the maximize on
        // release.
        resetState();
    }

    protected void handleEdgeRelease(final MouseEvent arg0)
    {

        if (frame.isShowing())
        {
            // maximize the frame if the mouse was released at the top of
            // the screen, otherwise keep it within the screen
            Vector<Monitor> monitors = ScreenProperties.getAllMonitorsShowingApplication(frame, 10, true);

            if (!monitors.isEmpty() && monitors.firstElement() != null)
            {
                // The top of the first reported monitor is the threshold for maximizing.
                int topOfScreen = monitors.firstElement().getY();
                Point p = arg0.getPoint();
                SwingUtilities.convertPointToScreen(p, frame);
                // A release at or above the top, after a move or an edge resize during this press,
                // maximizes the frame. moved is cleared so the move handler does not store the
                // maximized bounds.
                if (p.getY() <= topOfScreen && (armed || pressedAtEdge))
                {
                    moved = false;
                    frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
                }
                else
                {
                    if (frame.getY() < topOfScreen && (armed || pressedAtEdge))
                    {
                        final Rectangle bounds = frame.getBounds();
                        // getBounds returns a new Rectangle, so the change only reaches the frame
                        // through setBounds. The frame is moved to topOfScreen.
                        bounds.y = topOfScreen;
                        SwingTool.runLaterOnEdt(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    frame.setBounds(bounds);
                                    frame.repaint();
                                }
                            });
                    }
                    // Maximized bounds are never stored, so the stored bounds keep the size to
                    // restore.
                    if (!frame.isMaximized())
                    {
                        frame.storeBounds();
                    }
                }
            }
        }
    }

    protected void resetState()
    {
        pressed = true;
        moved = true;
        armed = false;
        pressedAtEdge = false;
    }

    public boolean isPressedAtEdge()
    {
        return pressedAtEdge;
    }

    public void setPressedAtEdge(boolean pressedAtEdge)
    {
        this.pressedAtEdge = pressedAtEdge;
    }

    public boolean isArmed()
    {
        return armed;
    }

    public void setArmed(boolean armed)
    {
        this.armed = armed;
    }

    public boolean isPressed()
    {
        return pressed;
    }

    public void setPressed(boolean pressed)
    {
        this.pressed = pressed;
    }

    public boolean isMoved()
    {
        return moved;
    }

    public void setMoved(boolean moved)
    {
        this.moved = moved;
    }
}
