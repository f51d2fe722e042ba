package com.fenvonor.jiveX.tools.swing.uiscaling;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.swing.VisusJFrame;
import com.fenvonor.tools.awt.screen.Monitor;

import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JRootPane;

/**
 * UI scaling adapter for {@link VisusJFrame}s.
 * <p>
 *
 * @see VisusJFrame
 */
public class VisusJFrameScalingAdapter extends UIScalingAdapter {
    
    /**
     * The root pane's parent, cast at construction.
     */
    VisusJFrame frame;
    /**
     * Set by logoffListener and consumed by the next one-argument applyMonitorScaling. After a
     * logoff, the next monitor check therefore forces scaling once.
     */
    boolean logoffOccurred;

  /** Constructs a new {@code VisusJFrameScalingAdapter}.
   * 
   * @param component the component for which a new adapter is to be created
   */
  protected VisusJFrameScalingAdapter(JRootPane component) {
      super(component);
      this.component = component;
      frame = (VisusJFrame) component.getParent();
      // A second dispatcher registration besides the local scaling listener. removeListener drops
      // both.
      EventRegistry.register(RVEventGroup.General, logoffListener);
  }
  

  /**
   * Stop this component listeners
   * @see UIScalingAdapter#removeListener()
   */
  public void removeListener() {
      EventRegistry.unregister(RVEventGroup.General, logoffListener);
      super.removeListener();
  }
  
  /**
   * Applies the local scaling to this <code>VisusJFrame</code>.
   */
  protected void applyScaling () {
    // if frame is not scaled go on
    if (shouldScale(searchTimeout)) {
      // adjust local scaling to that of the local monitor
      syncLocalScaling();
      // set scaling factor of current monitor before scale it.
      applyMonitorScaling(currentMonitor, true);
    };
  }
  
  /**
   * @see java.awt.event.ComponentAdapter#componentShown(java.awt.event.ComponentEvent)
   */
  public void componentShown(ComponentEvent e) { 
   // Unlike the base class, showing a frame always forces scaling, even on an unchanged monitor.
   applyFrameScaling(true);
  }
  
  /**
   * Applies frame scaling according to the current location of the frame.
   * 
   * @param forceScaling true to cause scaling for all devices
   */
  protected void applyFrameScaling(boolean forceScaling) {
    // if frame is not scaled go on
    if (shouldScale(searchTimeout)) {
      // shouldScale has just found at least one monitor, so firstElement has an element to return.
      Monitor mobileMonitor = getMonitors(searchTimeout).firstElement();
      applyMonitorScaling(mobileMonitor, forceScaling);
    };
  }
  
  /**
   * Applies monitor scaling according to {@code monitor}
   * properties.
   * 
   * @param monitor the monitor to apply proper scaling to
   * 
   * @see java.awt.event.ComponentAdapter#componentMoved(java.awt.event.ComponentEvent)
  */
  protected void applyMonitorScaling (Monitor monitor) {
      // The flag is cleared right after the call, even when scaling returns early, so a logoff
      // forces at most one rescale.
      applyMonitorScaling (monitor, logoffOccurred);
      logoffOccurred = false;
  }
  /**
   * Applies monitor scaling according to {@code monitor}
   * properties.
   * 
   * @param monitor the monitor to apply proper scaling to
   * @param forceScaling <CODE>true</CODE> to force scaling, even if the actual monitor is the same.
   * 
   * @see java.awt.event.ComponentAdapter#componentMoved(java.awt.event.ComponentEvent)
  */
  protected void applyMonitorScaling (Monitor monitor, boolean forceScaling) {
    // If current monitor does not really change go to next rootPane.
    if ( currentMonitor != null && currentMonitor.equals(monitor) && !forceScaling)
      return;
    // The previous monitor is captured before the overwrite; it is needed for unscaling below.
    Monitor prevMonitor = currentMonitor;
    currentMonitor = monitor;
    
    // if current monitor does not really changed go to next rootPane 
    if (!isMonitorChanged(prevMonitor) && !forceScaling) 
      return;
 
    // ...................................................................
    // get scaling factor of monitor 
    // where the frame is (mostly) shown
    Vector<Monitor> localMonitors = getMonitors(searchTimeout);
    // A fresh search replaces the passed monitor, so the argument only decides the early exits
    // above. All shown callers check shouldScale first, which keeps this Vector non-empty.
    Monitor localMonitor = localMonitors.firstElement();
    // use scaling of host machines first monitor
    currentMonitor = localMonitor;
    // An absolute factor, not a ratio to another monitor as for dialogs.
    float newScale = currentMonitor.getScalingFactor();
    float oldScale = getLocalScale2(component);
    // This exit applies even when forceScaling is true, once the factor already matches.
    if ( Math.abs(newScale - oldScale) <= scalingTolerance)
      return;
    
    if (log.debugIsEnabled()) {
        log.debug("Previous scaling factor for " + frame + ": " + oldScale);  
        log.debug("New scaling factor for " + frame + ": " + newScale);  
    }
    
    // Check if the frame was scaled before. If so
    // unscale it.
    if (prevMonitor != null) {
    	// The old frame size is undone against the previous monitor before the new scale is set.
    	// The guard on isCurrentlyScaled keeps the frame from being unscaled twice.
    	if (frame.isCurrentlyScaled()) {
    		frame.unscaleFrameSize(prevMonitor);
    	}
    }
    // Apply local-host scaling factor to component.
    setScale(newScale);
    // The frame is rescaled only after setScale, and only if it is not already scaled, so scaling
    // is never applied twice.
    if (currentMonitor != null) {
    	if (!frame.isCurrentlyScaled()) {
    		frame.scaleFrameSize(currentMonitor, true);
    	}
    }
  }
    

  
  /** Synchronizes local scaling to local monitor if needed.
   * <p><br>
   * If the local monitor is among the monitors showing the frame, the
   * scaling factor of all these monitors is set to that of the local monitor.
   */
  private void syncLocalScaling() {
    // contains compares with equals, while the loop below compares by identity. A null
    // localMonitor matches no monitor, so nothing changes.
    Vector<Monitor> localMonitors = getMonitors(searchTimeout);
    if (localMonitors.contains(localMonitor)) {
      for (Iterator<Monitor> iterator = localMonitors.iterator(); iterator.hasNext();) {
        // Changes the Monitor objects themselves, e.g. with a local factor of 1.25 every other
        // showing monitor is set to 1.25.
        Monitor m = iterator.next();
        if (m != localMonitor) 
          m.setScalingFactor(localMonitor.getScalingFactor());
        // Logged for every showing monitor, the local one included.
        if (log.debugIsEnabled()) 
          log.debug("Local scaling factor for monitor " + m.toString() + ": "+ localMonitor.getScalingFactor());
      }
    }
  }

    /**
     * This listener is registered with the global event dispatcher
     * and is invoked on logoff.
     */
    protected NamedPropertyListener logoffListener = new NamedPropertyListener() {

        public String getName() {
            return "UIScalingAdapterForVisusJFrames";
        }

        public void propertyChange(PropertyChangeEvent evt) {
             if (evt != null 
                     && evt instanceof LogoffEvent) {
                 LogoffEvent logoffEvent = ((LogoffEvent)evt);
                 LogoffEvent.LogoffEventType type = logoffEvent.getType();
                 // Only LOGOFF sets the flag; it is cleared nowhere but in
                 // applyMonitorScaling(Monitor).
                 if (type == LogoffEvent.LogoffEventType.LOGOFF) {
                     logoffOccurred = true;
                 }
            }
        }       

    };

  /**
   * Use this method to install an initialized and properly set up instance of an 
   * <code>VisusJFrameScalingAdapter</code> on the component.
   * 
   * @param component the component for which a new adapter is to be created.
   */
  public static void install(VisusJFrame component) {
    // At most one adapter per frame. The adapter is built on the root pane, whose parent must be
    // this frame.
    if (component != null 
        && UIScalingAdapter.findAdapter(component) == null) 
        component.addComponentListener(new VisusJFrameScalingAdapter(component.getRootPane()));
  }
}
