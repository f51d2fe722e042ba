/*
 * Keeps one shared record of the application's browser and viewer frames and decides which of them
 * the mouse pointer is over. getInstance creates the instance lazily on first use, and setInstance
 * can replace it. setFrames fills in the frames and the decoupled flag, and
 * getFrameForMousePosition reads them. When the windows are not decoupled, or no browser frame is
 * set, the viewer frame is always returned.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;

import java.awt.MouseInfo;
import java.awt.Point;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * <p>
 * This class helps to find the browser frame as well as the viewer frame.
 * </p>
 * 
 */
public class JiveReviewFrameFinder
{
    /**
     * Created on the first getInstance call unless setInstance has already supplied one.
     */
    private static JiveReviewFrameFinder finder = null;

    private VisusJFrame browserFrame;
    private VisusJFrame viewerFrame;
    
    private boolean isDecoupled;
    
    Monitor browserMonitor;

    private JiveReviewFrameFinder()
    {
    }

    public static JiveReviewFrameFinder getInstance()
    {
        if (JiveReviewFrameFinder.finder == null)
        {
            JiveReviewFrameFinder.finder = new JiveReviewFrameFinder();   
        }
        return JiveReviewFrameFinder.finder;
    }

    /**
     * Passing null makes the next getInstance call build a fresh instance.
     */
    public static void setInstance(JiveReviewFrameFinder newInstance)
    {
        JiveReviewFrameFinder.finder = newInstance;
    }

    /**
     * returns the frame where the mouse currently is. Could be either browser or viewer.
     */
    public JFrame getFrameForMousePosition()
    {
        Point location = MouseInfo.getPointerInfo().getLocation();
        // Monitors are compared only in decoupled mode; otherwise both frames are treated as
        // sharing a screen, and the viewer wins.
        if (isDecoupled && browserFrame != null)
        {
            Monitor mouseMonitor = ScreenProperties.getMonitorAtScreenPosition(location);
            Vector<Monitor> allMonitorsShowingApplication = ScreenProperties.getAllMonitorsShowingApplication(browserFrame, 10, true);
            if (!allMonitorsShowingApplication.isEmpty() && mouseMonitor != null)
            {
                // Only the first monitor showing the browser is checked, so a pointer on any other
                // monitor falls through to the viewer frame.
                if (allMonitorsShowingApplication.firstElement().hasSameScreenRectAs(mouseMonitor))
                {
                    return browserFrame;
                }
            }
        }
        
         // Null until setFrames has been called.
         return viewerFrame;
    }

    public void setFrames(VisusJFrame browserFrame, VisusJFrame viewerFrame, boolean isDecoupled)
    {
        this.browserFrame = browserFrame;
        this.viewerFrame = viewerFrame;
        this.isDecoupled = isDecoupled;
    }

    public VisusJFrame getViewerFrame()
    {
        return viewerFrame;
    }
}
