package com.fenvonor.jiveX.tools.swing.uiscaling;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import de.centigrade.visuslaf.support.VisusLafControl;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Abstract base class that implements methods utilized by all derived 
 * concrete classes. These concrete classes implement a <code>ComponentListener</code>
 * that is attached to all component for which UI scaling should be applied
 * when moved from one monitor to another. Scaling is applied when
 * <ul>
 * <li>a component becomes visible
 * <li>a his listener's parent is moved to another monitor.
 * </ul>
 * <p>
 * Some package-private utility methods can be used by derived classes
 * to avoid duplicated code and for other utility. 
 *
 * @see ScalingChangedEvent
 */
public abstract class UIScalingAdapter extends ComponentAdapter {
  /** A Boolean flag that is true if the property {@code jx.disableUIScaling }
  * is set; otherwise it is set {@code false}.
  * <p>
  * When {@code uiScalingDisabled == true}, all UI scaling are completely disabled:
  * this constant variable is used as a stopping guard to prevent UI methods to take
  * effect.
  */
  protected final static boolean uiScalingDisabled =
      Boolean.getBoolean("jx.disableUIScaling");
  
  /** Logger */
  protected final static Logger log = LoggerFactory.getInstance("jx.uiscaling");
  
  /**
   * Scaling factors are considered to be equal if they differ less than 
   * this value.
   */
  protected final static float scalingTolerance = 
      0.001F; 
      
  /** False positive monitor search timeout */
  protected static final int searchTimeout = 
      40;
  
  /** The component for which UI scaling is applied.*/
  protected JComponent component;
  
  /** The monitor for which our component has been scaled the last time. */
  protected Monitor currentMonitor;
  
  /** The local monitor reported by the last local scaling change. */
  protected Monitor localMonitor;
   
  /**
   * Initializes a {@code UIScalingAdapter} component listener for 
   * {code component}.
   * 
   * @param component the component for which a {@code UIScalingAdapter} 
   * is created.
   */
  public UIScalingAdapter(JComponent component) {
      // Instance field initializers run before this body, so localScalingListener is already set.
      // It stays registered with the dispatcher until removeListener is called.
      this.component = component;
      EventRegistry.register(RVEventGroup.General, localScalingListener);
  }

  /**
   * Tries to estimate the monitor for which our component should be scaled,
   * thus applying the scaling factor of that monitor.
   */
  abstract protected void applyScaling();

  /**
   * Applies monitor scaling according to {@code monitor}
   * properties.
   * 
   * @param monitor the current monitor
   */
  abstract protected void applyMonitorScaling (Monitor monitor);

  /**
   * Stop to listen to LocalScaling
   */
  public void removeListener() {
      // Only the dispatcher registration is dropped; this adapter remains a component listener of
      // the component.
      EventRegistry.unregister(RVEventGroup.General, localScalingListener);
  }
  
  /**
   * Invoked when the component's {@code component} visibility changes.
   * As soon as a new {@code component} is shown the scaling is set 
   * depending on the monitor on which it appears.
   * 
   * @param e an event indicating that a component was shown
   */
  public void componentShown(ComponentEvent e) {
    // Showing and moving both go through the same monitor check.
    checkMonitorChange();
  }
  
  /**
   * Invoked when the component's {@code component} position changes.
   * If a {@code component} is moved to another monitor the scaling
   * is set depending on that monitors scaling value.
   * 
   * @param e an event indicating that a component was moved
   */
  public void componentMoved(ComponentEvent e) {
      checkMonitorChange();
  }
 
    
  /**
   * Utility method that applies the monitor scaling for the first monitor
   * showing the component, if the component should be scaled.
   */
  protected void checkMonitorChange() {
    // firstElement throws NoSuchElementException on an empty Vector. shouldScale has just
    // confirmed that the monitor search finds at least one monitor.
    if (shouldScale(searchTimeout)) {
      // When the component spans several monitors, the first one found decides the scaling.
      Monitor mobileMonitor = getMonitors(searchTimeout).firstElement();
      applyMonitorScaling(mobileMonitor);
    }
  }
   
  // ...........................................................
  // Scaling setters
  
  /** Applies a new scale factor to this {@code component} through
   * {@code VisusLafControl}
   * 
   * @param scale the new scaling factor of this component
   */
  protected void setScale(float scale) {
      // Every scale change is followed by a SCALING_CHANGED broadcast.
      VisusLafControl.get().setLocalScale(component, scale, 0, true);
      fireScalingChanged();
  } 
  
  
  /**
   * Notifies all other listeners that the scaling has changed.
   *
   */
  protected void fireScalingChanged () {
      ScalingChangedEvent sce = new ScalingChangedEvent(ScalingChangedEvent.ScalingEventType.SCALING_CHANGED);
      // Gossip to others
      EventRegistry.dispatchToGroup(RVEventGroup.General, sce);
  }
  
  
  /**
   * Returns the attached local listener from the provided component give
   * that it exist; otherwise {@code null} is returned.
   * @param component the component for which listener is searched.
   * @return the {@code UIScalingAdapter} if found, {@code null} otherwise.
   */
  public static UIScalingAdapter findAdapter(Component component) {
    // Returns the first adapter found; any further adapters on the same component are ignored.
    ComponentListener[] list = component.getComponentListeners();
    for (ComponentListener listener : list) {
      if (listener != null && listener instanceof UIScalingAdapter)
          return (UIScalingAdapter) listener;
    } // end for each componentListener
    return null;
  }
  
  /**
   * Removes all found {@code UIScalingAdapter} from a component
   * that is provided as argument.
   * @param component the component of which all
   * {@code UIScalingAdapter} have to be removed.
   */
  public static void removeAdapters(Component component) {
    // A null component is a no-op.
    if (component != null) {
      // The loop walks the array fetched before any removal, so removing listeners does not affect
      // the iteration.
      ComponentListener[] list = component.getComponentListeners();
      for (ComponentListener componentListener : list) {
        if (componentListener != null && componentListener instanceof UIScalingAdapter) {
          ((UIScalingAdapter) componentListener).removeListener();
          component.removeComponentListener(componentListener);
        }
      } // end for each componentListener      
    }
  } // end remove
  
  /**
   * Utility method that tests whether the specified {@code monitor} differs
   * from the current monitor and has another scaling value.
   *
   * @param monitor the monitor to compare with the current monitor
   * @return true if monitor actually changed, false otherwise.
   */
  protected boolean isMonitorChanged(Monitor monitor) {
    // if current monitor is null, or if it changes, set the scaling
    if (currentMonitor != monitor && !isSameScaling(monitor))
      return true;
    // Reached when monitor is the current one, or both have scaling factors within
    // scalingTolerance. Two nulls count as unchanged. A null on only one side counts as a change,
    // since isSameScaling is then false.
    return false;
  }
  
  /**
   * Utility method 
   * @param monitor the monitor to be tested agains currentMonitor
   * @return true if the current monitor and the specified monitor have
   * the same scaling value
   */
  protected boolean isSameScaling (Monitor monitor) {
    // If either monitor is null the scaling is reported as different.
    boolean sameScaling = false;
    if (monitor != null && currentMonitor != null) {
        // For example, 1.0 and 1.0005 count as equal, while 1.0 and 1.25 do not.
        if ( Math.abs(monitor.getScalingFactor()
            - currentMonitor.getScalingFactor()) <= scalingTolerance) {
            sameScaling = true;
        }
    }
    return sameScaling;
  }

  // ...........................................................
  // Utils
  
  /**
   * Returns a {@code Vector} containing all {@code Monitor}s on that 
   * the specified {@code component} currently is shown. 
   * 
   * @param timeout an optional timeout (millis) that allows this method
   * to call an internal (x,y) scan on many different monitors on
   * a simple <code>GraphicsDevice</code>. Such a task is very time
   * consuming and should be limited if possible.

   * @return all monitors showing a part of the specified {@code component}
   * or an empty {@code Vector} if no monitor is found.
   * 
   */
  protected Vector<Monitor> getMonitors(int timeout) {
    return UIScalingAdapter.getMonitors(component, timeout);
  }
  
  
  /**
   * Returns a {@code Vector} containing all {@code Monitor}s on that 
   * the specified {@code component} currently is shown on. 
   * 
   * @param component component to find the according monitors
   * @param timeout an optional timeout (millis) that allows this method
   * to call an internal (x,y) scan on many different monitors of
   * a simple <code>GraphicsDevice</code>.
   *  
   * @return all monitors showing a part of the specified {@code component}
   * or an empty {@code Vector} if no monitor is found.
   * 
   */
  protected static Vector<Monitor> getMonitors(Component component, int timeout) {
    return ScreenProperties.getAllMonitorsShowingApplication(component, timeout, true);    
  }
  
  
  /**
   * If this {@code component} or child is showing on any monitor
   * @return true if showing; otherwise false
   */
  protected boolean isShowing2() {
    return component.isShowing();
  }
  
  /**
   * @param component a component to ask for it actual set local scale
   * @return the local scale of the specified component
   */
  protected float getLocalScale2(JComponent component) {
    return VisusLafControl.get().getLocalScale(component, 0, /* immediately */true);
  }
  
  
  /**     
   * @param timeout an optional timeout (in millis) to allow a monitor scan. 
   * @return false if "jx.disableUIScaling=true" or this {@code component} 
   * is not showing or if we cannot found any monitor for this component; otherwise true.  
   */
  protected boolean shouldScale(int timeout) {
    
    // The cheap checks come first. Because && short-circuits, the possibly slow monitor search
    // runs only when scaling is enabled and the component is showing.
    return !uiScalingDisabled                 // scaling not disabled?
        && isShowing2()                       // is this component showing?
        && !getMonitors(timeout).isEmpty()  // monitors available? 
    ;
  }

  /**
   * 
   * This listener is registered with the event dispatcher and is invoked
   * when the local scaling changes.
   * 
   */
  protected NamedPropertyListener localScalingListener = new NamedPropertyListener() {

    @Override
    public String getName() {
        return "UIScalingAdapter";
    }
        
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
       // Only ScalingChangedEvents are handled; all other events are ignored.
       if (evt != null && evt instanceof ScalingChangedEvent) {
           ScalingChangedEvent sce = (ScalingChangedEvent)evt;
           // setScale broadcasts SCALING_CHANGED, not LOCAL_SCALING_CHANGED, so an adapter's own
           // broadcasts never re-enter applyScaling here.
           if (sce.getType() == ScalingChangedEvent.ScalingEventType.LOCAL_SCALING_CHANGED) {
               // The return value is taken to be a Monitor; any other non-null type throws
               // ClassCastException. It is stored before applyScaling so subclasses see the new
               // local monitor.
               localMonitor = (Monitor)sce.getReturnValue();
               applyScaling();
           }
       }
    }       
  };
  
}
