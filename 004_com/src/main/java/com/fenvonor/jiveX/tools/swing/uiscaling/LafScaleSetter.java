package com.fenvonor.jiveX.tools.swing.uiscaling;

import de.centigrade.visuslaf.support.VisusLafControl;

import javax.swing.JComponent;

/**
 * Lookandfeel specific <code>ScaleSetter</code> that makes use 
 * of <code>VisusLafControl.setLocalScale</code>.
 */
public class LafScaleSetter implements ScaleSetter {

  /**
   * Applies a local scaling factor to the specified component.
   * 
   * @param component the component for set a local scaling factor
   * @param scaleFactor the new scale factor
   */
  public void setLocalScale2(JComponent component, float scaleFactor) {
    // The same call as UIScalingAdapter.setScale, but no ScalingChangedEvent is fired, so scaling
    // listeners are not notified.
    VisusLafControl.get().setLocalScale(component, scaleFactor, 0, true);
  }   
}
