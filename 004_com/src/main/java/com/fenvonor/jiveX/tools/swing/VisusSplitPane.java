package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.swing.actions.keybindings.KeyBindingRemover;
import com.fenvonor.jiveX.tools.swing.repaint.ShowingStateListener;
import com.fenvonor.jiveX.tools.swing.uiscaling.ScalingChangedEvent;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import de.centigrade.visuslaf.support.VisusLafControl;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;

import javax.swing.JSplitPane;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicSplitPaneDivider;

/**
 * Special JSplitPane that prevents the user from making a child pane so small,
 * that it is not visible. <br/>
 * Furthermore for multiple monitor configurations, the mouse can be used to
 * move the divider over monitor boundaries within the described limits.
 */
public class VisusSplitPane extends JSplitPane {

  /**
   * Modes how the split pane should (re-)size its components.
   */
  public static enum ResizeMode {
    /** Keep the ratio of the sub components */
    KEEP_RATIO(0.5),
    /** keep the left/top component's size */
    KEEP_LEFT_TOP_SIZE(0),
    /** keep the right/bottom component's size */
    KEEP_RIGHT_BOTTOM_SIZE(1);
    
    /**
     * Passed to setResizeWeight. 0 gives all extra space to the right/bottom component, 1 gives it
     * to the left/top one, and 0.5 splits it evenly.
     */
    private double ratio;
    
    private ResizeMode(double newRatio) {
      ratio = newRatio;
    }
    
    public double getRatio(){
      return ratio;
    }
  }
  
  private static final Logger log = LoggerFactory
    .getInstance("jx.swing.splitpane");
  private static final ResizeMode DEFAULT_RESIZE_MODE = ResizeMode.KEEP_LEFT_TOP_SIZE;

  private ResizeMode resizeMode = DEFAULT_RESIZE_MODE;
  private int baseDividerSize = 11;

  /**
   * Starts true so that the first paint clamps the divider and applies the scaled divider size
   * once the pane has a real size.
   */
  private boolean pendingLayout = true;
  BasicSplitPaneDivider divider = null;
  private boolean multiMonitor;
  private int dividerSize;
  private boolean ignoreLocationChange = false;
  /**
   * -1 means no location is pending. Any other value is applied during the next paint or layout
   * and then reset to -1.
   */
  private int pendingDividerLocation = -1;
  /**
   * While false, int property changes such as the divider location are not fired; see
   * firePropertyChange.
   */
  private boolean firingEnabled = true;
  private boolean restoreFiringPending = false;
  private boolean resizeEnabled;

  /** Listener for scaling changes */
  @SuppressWarnings("serial")
  private NamedPropertyListener scalingListener = new NamedPropertyListener() {

    // Only scaling events mark the layout as pending. The actual work is deferred to the next
    // paint.
    public void propertyChange(PropertyChangeEvent arg0) {
      if (arg0 != null && arg0 instanceof ScalingChangedEvent) {
        ScalingChangedEvent ce = (ScalingChangedEvent) arg0;
        if (ce.getType() == ScalingChangedEvent.ScalingEventType.LOCAL_SCALING_CHANGED ||
            ce.getType() == ScalingChangedEvent.ScalingEventType.SCALING_CHANGED) {
          markLayoutPending();
        }
      }
    }

    public String getName() {
      return "VisusJSplitPane";
    }
  };

  /**
   * Starts without a tracked component. setDividerTracking attaches this pane.
   */
  private ShowingStateListener dividerTracker = new DividerTracker(this, null, true);


  /**
   * Creates a new VisusJSplitPane.
   */
  public VisusSplitPane() {
    super();
    init();
  }
  
  /**
   * Creates a new VisusJSplitPane.
   * 
   * @param newOrientation
   */
  public VisusSplitPane(int newOrientation) {
    super(newOrientation);
    init();
  }

  /**
   * @param newOrientation
   * @param newLeftComponent
   * @param newRightComponent
   */
  public VisusSplitPane(int newOrientation, Component newLeftComponent,
    Component newRightComponent) {
    super(newOrientation, newLeftComponent, newRightComponent);
    init();
    // Only this constructor adjusts right away, because it is the only one that starts with
    // children.
    adjustDividerLocation();
    updateDividerSize();
  }
  
  /**
   * Registers the scaling listener globally, so dispose must be called to remove it again.
   */
  private void init(){
    divider = null;
    dividerSize = baseDividerSize;
    multiMonitor = false;
    resizeEnabled = true;
    EventRegistry.register(
      RVEventGroup.General,
      scalingListener);
  }

  /**
   * 
   * Sets the default divider size.
   * 
   * @param newSize
   */
  public void setBaseDividerSize(int newSize) {
    baseDividerSize = newSize;
    dividerSize = newSize;
    updateDividerSize();
  }

  private void updateDividerSize() {
    // Example: a setting of 11 at scale 1.5 gives 16 after truncation. The scaled size is also
    // written into the shared UIManager defaults, so split panes created later see it.
    float scale = VisusLafControl.get().getCumulatedScale(this, 2);
    UIManager.getDefaults().put("SplitPane.dividerSize",
      (int) (dividerSize * scale));
    setDividerSize((int)(dividerSize*scale));
  }

  /**
   * Removes the references to the components that have been inserted into this
   * split pane.
   * 
   */
  public void clearComponents() {
    leftComponent = null;
    rightComponent = null;
  }

  /**
   * @see javax.swing.JSplitPane#paint(java.awt.Graphics)
   * 
   * @param g
   */
  public void paint(Graphics g) {
    // Deferred work runs before painting. Firing is muted while the pending location is applied,
    // so no divider location event reaches listeners. ignoreLocationChange is cleared so that a
    // skip request cannot swallow this location. The location is reset to -1 before doLayout, so
    // doLayout does not apply it a second time.
    if (pendingLayout) {
      this.pendingLayout = false;
      adjustDividerLocation();
      updateDividerSize();
      if (pendingDividerLocation != -1){
        ignoreLocationChange = false;
        firingEnabled = false;
        setDividerLocation(pendingDividerLocation);
        firingEnabled = true;
        pendingDividerLocation = -1;
      }
      doLayout();
    }

    super.paint(g);
  }

  /**
   * @See javax.swing.JSplitPane#updateUI().
   */
  @Override
  public void updateUI() {
    super.updateUI();
    KeyBindingRemover.removeSplitPaneStrokes(this);
  }

  /**
   * @see javax.swing.JSplitPane#setLeftComponent(java.awt.Component)
   * 
   * @param comp
   */
  public void setLeftComponent(Component comp) {
    super.setLeftComponent(comp);
    updateDividerSize();
    adjustDividerLocation();
  }

  /**
   * @see javax.swing.JSplitPane#setRightComponent(java.awt.Component)
   * 
   * @param comp
   */
  public void setRightComponent(Component comp) {
    super.setRightComponent(comp);
    updateDividerSize();
    adjustDividerLocation();
  }

  /**
   * Corrects the split-pane's divider location.
   * 
   */
  public void adjustDividerLocation() {
    if (!resizeEnabled) {
      return;
    }
    // Clamps the divider between the left/top minimum size and the pane size minus the
    // right/bottom minimum and the divider size. Example: width 500, divider 10, with minimums
    // 100 and 150 gives the range 100..340. While the size is 0, only the lower bound applies.
    // An unset location (-1) is left to the preferred-size placement.
    int location = getDividerLocation();
    if (location == -1) {
      return;
    }
    int left = 0;
    int right = 0;
    int mySize = 0;
    Component leftC = getLeftComponent();
    Component rightC = getRightComponent();
    if (getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
      if (leftC != null) {
        left = leftC.getMinimumSize().width;
      }
      if (rightC != null) {
        right = rightC.getMinimumSize().width;
      }
      mySize = getSize().width;
    } else {
      if (leftC != null) {
        left = leftC.getMinimumSize().height;
      }
      if (rightC != null) {
        right = rightC.getMinimumSize().height;
      }
      mySize = getSize().height;
    }
    if (location < left) {
      location = left;
    } else
    if (mySize > 0 && location > (mySize - right - getDividerSize())) {
      location = (mySize - right - getDividerSize());
    }
    setDividerLocation(location);
  }

  /**
   * Restore the current divider location as distance to the end.
   * 
   */
  public void restoreDividerLocation() {
    if (!pendingLayout) {
      // Does nothing while a layout is pending. Example: location 300 in a pane 1000 wide becomes
      // 700.
      setDividerLocation(distanceFromEnd(getDividerLocation(), getSize()));
    }
  }

  public int distanceFromEnd(int current, Dimension size) {
    int last;
    if (getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
      last = size.width;
    } else {
      last = size.height;
    }
    // abs keeps the result non-negative when the location lies beyond the size.
    return Math.abs(current - last);
  }

  /**
   * Returns true if this divider component is tracked and the divider location
   * can be corrected.
   * 
   */
  public boolean isMultiMonitor() {
    return multiMonitor;
  }

  /**
   * Sets the flag if the divider tracking is enabled.
   * 
   * @param newState
   *          true if auto adjust of the divider position is enabled.
   */
  public void setDividerTracking(boolean newState) {
    // multiMonitor is true only if more than one monitor exists. The tracker follows this pane
    // only then.
    multiMonitor = newState && hasMultipleMonitors();
    dividerTracker.setWatchedComponent(multiMonitor ? this : null);
  }

  /**
   * Returns true if more than one monitor is available.
   */
  boolean hasMultipleMonitors() {
    // Any failure to query the monitors is logged and treated as a single monitor.
    try {
      return (ScreenProperties.getMonitors().length > 1);
    } catch (Exception e) {
      log.warn(e, e);
      return false;
    }
  }

  /**
   * @return the dividerSize
   */
  public int getDividerSizeSetting() {
    return dividerSize;
  }

  /**
   * The divider size that should be set is defined by the screen settings. The
   * value within the UIManager is changed with this setting.
   * 
   * @param newDividerSize
   *          the dividerSize to set
   */
  public void setDividerSizeSetting(int newDividerSize) {
    // Only stores the value. It takes effect at the next updateDividerSize, for example after
    // markLayoutPending and a paint.
    dividerSize = newDividerSize;
  }

  /**
   * @return the ResizeEnabled
   */
  public boolean isResizeEnabled() {
    return resizeEnabled;
  }

  /**
   * @param newResizeEnabled
   *          the ResizeEnabled to set
   */
  public void setResizeEnabled(boolean newResizeEnabled) {
    this.resizeEnabled = newResizeEnabled;
  }

  /**
   * Sets the divider to a new location unless the next change is to be skipped.
   * 
   * @param location
   */
  public void setDividerLocation(int location) {
    // A skipped call consumes the flag, so exactly one call is ignored.
    if (ignoreLocationChange) {
      ignoreLocationChange = false;
      return;
    }

    // ignore calls that would not change the location
    if (getDividerLocation() == location) {
      return;
    }

    super.setDividerLocation(location);
  }

  /**
   * 
   * @Internal: In some case it is desirable to suppress dispatching the next
   *            call.
   */
  public void skipNextLocationChange() {
    ignoreLocationChange = true;
  }

  /**
   * Wait till a new layout cycle has been performed and restore the divider
   * provided to fix the actual position.
   * 
   * @param newDividerLocation
   *          The new divider location.
   */
  public void setPendingDividerLocation(int newDividerLocation) {
    pendingDividerLocation = newDividerLocation;
  }
  
  /**
   * Request a restore of the normal firing of property change events during
   * the next layout with a pending divider location.
   */
  public void requestRestoreFiring(){
    restoreFiringPending = true;
  }

  /**
   * @see javax.swing.JSplitPane#doLayout()
   */
  public void doLayout() {
    // Events stay muted through the first layout. A prior requestRestoreFiring re-enables them
    // just before the pending location is set, so only that change fires.
    if (pendingDividerLocation != -1){
      firingEnabled = false;
    }
    super.doLayout();
    if (pendingDividerLocation != -1){
      if (restoreFiringPending){
        firingEnabled = true;
        restoreFiringPending = false;
      }
      setDividerLocation(pendingDividerLocation);
      pendingDividerLocation = -1;
      // the location of the divider might have changed after setting the
      // location, layout once again.
      super.doLayout();
      firingEnabled = true;
    }
  }

  /**
   * @see javax.swing.JSplitPane#firePropertyChange(java.lang.String, int,
   *      int)
   */
  public void firePropertyChange(String propertyName, int oldValue,
    int newValue) {
    // Only this int overload is gated. JSplitPane fires the divider location through it.
    if (firingEnabled){
      super.firePropertyChange(propertyName, oldValue, newValue);
    }
  }

  /**
   * the only safe method to remove the children.
   * 
   */
  public void removeComponents() {
    // Removes the children from the container and drops the references, then revalidates.
    // clearComponents only drops the references.
    if (leftComponent != null) {
      remove(leftComponent);
    }
    if (rightComponent != null) {
      remove(rightComponent);
    }
    rightComponent = null;
    leftComponent = null;
    revalidate();
    repaint();
  }

  /**
   * The work happens at the next paint.
   */
  public void markLayoutPending() {
    pendingLayout = true;
  }
  
  public ResizeMode getResizeMode() {
    return resizeMode;
  }
  
  public void setResizeMode(ResizeMode newResizeMode) {
    this.resizeMode = newResizeMode;
    // Example: KEEP_RIGHT_BOTTOM_SIZE sets weight 1, so all extra space goes to the left/top
    // component. A null mode throws before the weight changes.
    setResizeWeight(newResizeMode.getRatio());
  }
  
  /**
   * Counterpart to the registration in init.
   */
  public void dispose(){
    EventRegistry.unregister(
      RVEventGroup.General,
        scalingListener);    
  }
}
