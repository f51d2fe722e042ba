/*
 * Chooses which of two registered frames should host UI, based on where the mouse pointer is. A
 * lazily created single instance holds the frames given to setFrames; until setFrames is called,
 * getActiveFrame returns null.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;

import java.awt.MouseInfo;
import java.awt.Point;
import java.util.Vector;

import javax.swing.JFrame;

public class FrameSelector
    {
    private static FrameSelector instance = null;
    private VisusJFrame primaryFrame;
    private VisusJFrame fallbackFrame;
    private boolean preferPrimary; 
    Monitor monitor;
	  
    private FrameSelector()
    {
    }
	  
    public static FrameSelector getInstance()
    {
    if (instance == null)
        {
        instance = new FrameSelector();
        }
    return(instance);
    }
	  
	public JFrame getActiveFrame()
	{
    JFrame frame = fallbackFrame;
    Point mousePoint = MouseInfo.getPointerInfo().getLocation();
    // The primary frame wins only when it is preferred, present, and the monitor under the pointer
    // has the same screen rectangle as the first monitor reported as showing it; a pointer on any
    // other screen yields the fallback frame.
    if (preferPrimary && primaryFrame != null)
        {
        Monitor frameMon = ScreenProperties.getMonitorAtScreenPosition(mousePoint);
        Vector allMonitors = ScreenProperties.getAllMonitorsShowingApplication(primaryFrame, 10, true);
        if (allMonitors.isEmpty() || frameMon == null)
        	{
        	return(fallbackFrame);
        	}
        Monitor primaryFrameMon = (Monitor)allMonitors.firstElement();
        if (primaryFrameMon.hasSameScreenRectAs(frameMon))
            {
            frame = primaryFrame;
            }
        }
	return (frame);
	}
	  
    public void setFrames(VisusJFrame primaryFrame, VisusJFrame fallbackFrame, boolean preferPrimary)
    {
    this.primaryFrame = primaryFrame;
    this.fallbackFrame = fallbackFrame;
    this.preferPrimary = preferPrimary;
    }
    
    public VisusJFrame getFallbackFrame()
    {
    return this.fallbackFrame;
    }
}
