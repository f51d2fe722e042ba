package com.fenvonor.jiveX.tools.swing.uiscaling;

import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.tools.awt.screen.Monitor;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;

/**
 * UI scaling adapter for dialogs.
 *  
 * 
 */
public class DialogScalingAdapter extends UIScalingAdapter {
  
  /**
   * The root pane's parent, cast at construction; a root pane outside a ScalingDialog throws
   * ClassCastException there.
   */
  private ScalingDialog dialog;
    
  /* 
   * The scaling is applied to the root pane of the dialog; the dialog
   * itself is its parent.
   */
  protected DialogScalingAdapter(JRootPane component) {
      super(component);
      this.component = component;
      dialog = (ScalingDialog) component.getParent(); 
  }
  

  /**
   * Apply local scaling factor.
   * @see java.awt.event.ComponentAdapter#componentShown(java.awt.event.ComponentEvent)
   */
  protected void applyScaling() {
    // Nothing happens for a dialog without a parent, even when scaling is otherwise possible.
    if (shouldScale(searchTimeout) && dialog.getParent() != null) {
        // Update UI, set actual local scaling factor.
        component.updateUI();
        // Resizability is switched on only around pack and put back afterwards, so a fixed-size
        // dialog stays fixed.
        boolean isResize = dialog.isResizable();
        if (!isResize)
            dialog.setResizable(true);
        // pack sizes. Use preferred local scale factor.
        dialog.pack();
        if (!isResize)
            dialog.setResizable(false);
    }
  }
  
  /**
   * Applies monitor scaling according to {@code monitor}
   * properties.
   * 
   * @param mobileMonitor a monitor for scaling
   *
   * @see java.awt.event.ComponentAdapter#componentMoved(java.awt.event.ComponentEvent)
  */
  protected void applyMonitorScaling (Monitor mobileMonitor) {
    if (shouldScale(searchTimeout)) {
      // If not go to next monitor.
      if (currentMonitor != null 
          && currentMonitor.equals(mobileMonitor))
        return;
      
      // The old monitor is kept before currentMonitor is replaced. isMonitorChanged then compares
      // the previous monitor against the new current one, and a null previous monitor always
      // counts as changed.
      Monitor prevMonitor = currentMonitor;
      currentMonitor = mobileMonitor;            
     
      // If monitor has not really changed(from another one) go to next monitor.
      if (!isMonitorChanged(prevMonitor)) 
        return;

      // Get the monitor in which this dialog should be shown.
      Monitor parentMon = findMonitorFor(dialog);
      
      float newScale; 
      // Without a showing parent the monitor's own factor is used. Otherwise it is the ratio to
      // the parent's monitor, e.g. 1.5 / 1.0 gives 1.5 and 1.0 / 2.0 gives 0.5.
      if (parentMon == null) {
          newScale = currentMonitor.getScalingFactor();  
      } else {
          float oldScale = getLocalScale2(component);
          newScale = scaleRatio(currentMonitor, parentMon);
          // currentMonitor has already been updated when this returns early.
          if ( Math.abs(newScale - oldScale) <= scalingTolerance)
              return;
          if (log.debugIsEnabled()) {
              log.debug("Previous scaling factor for " + dialog + ": " + oldScale);  
              log.debug("New scaling factor for " + dialog + ": " + newScale);  
          }
      }
      // The same resizable toggle as in applyScaling, around the preferred size, scale and pack
      // steps.
      boolean isResizable = dialog.isResizable();
      if (!isResizable)
          dialog.setResizable(true);

      /* The previous monitor is needed for a correct calculation
       * of the preferred bounds of the dialog.
       */
      if (prevMonitor == null)
          prevMonitor = currentMonitor;
      // On the first scaling there is no previous monitor, so the current one serves as the
      // reference.
      dialog.setPreferredSizeForMonitor(prevMonitor);
      // Apply monitor-specific scaling to component.
      setScale(newScale);
      // Applying monitor scaling to dialog means to pack dialog
      dialog.applyMonitorScaling(mobileMonitor, true);
      if (!isResizable)
          dialog.setResizable(false);
    }
  }
  
  /**
   * Returns, if available, the monitor that shows the parent of the
   * specified dialog.
   * @param dialog the dialog for which we want to determine the monitor.
   * @return the first monitor showing the parent of the dialog, or
   * {@code null} if the parent is not showing or no monitor is found.
   */
  protected Monitor findMonitorFor(Component dialog) {
    // use monitor which prev->mainApp exists on
    Monitor parentMon = null;
    // Returns null if the dialog has no parent, the parent is not showing, or no monitor shows it.
    Vector<Monitor> parentMonitors = null;
    
    Component parentComp = null;
    if (dialog.getParent() != null 
        && dialog.getParent().isShowing()) 
      parentComp = dialog.getParent();
    if (parentComp != null) 
      parentMonitors = getMonitors(parentComp, searchTimeout);
    if (parentMonitors != null && !parentMonitors.isEmpty()) {
      parentMon = parentMonitors.firstElement(); 
    } 
    return parentMon;
  }
  
  /**
   * Calculates the scale ratio for a given monitor with respect to a given 
   * reference monitor.
   * 
   * @param first the first monitor
   * @param reference the reference monitor
   * @return the ratio of the two monitors
   */
  protected static float scaleRatio(Monitor first, Monitor reference) {
    // Float division: a zero reference factor gives infinity or NaN rather than an exception.
    return first.getScalingFactor() / reference.getScalingFactor();
  }
  
  /**
   * Get the dialog for {@code component}
   * @return dialog for {@code component}
   */
  protected JDialog getDialog(JComponent component) {
    return (JDialog) component.getParent();
  }
 
  /**
   * Use this method to install an initialized {@code DialogScalingAdapter}
   * instance properly set up for the provided {@code dialogShell}.
   * 
   * @param dialogShell the dialog for which a {@code DialogScalingAdapter}
   * is to be created.
   */
  public static void install(ScalingDialog dialogShell) {
      // At most one adapter per dialog. The adapter is built on the root pane, whose parent must
      // be this dialog.
      if (dialogShell != null 
          && UIScalingAdapter.findAdapter(dialogShell) == null) 
          dialogShell.addComponentListener(new DialogScalingAdapter(dialogShell.getRootPane()));
  }
}
