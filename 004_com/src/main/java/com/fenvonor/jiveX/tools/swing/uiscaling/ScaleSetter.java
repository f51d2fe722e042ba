package com.fenvonor.jiveX.tools.swing.uiscaling;

import javax.swing.JComponent;

/**
 * Definition used with all <code>ScaleSetter</code>s to 
 * consistently set the local scaling.
 */
public interface ScaleSetter {

  /** 
   * Applies the local scale of a component.    
   * @param component the component to which a new scale have to be applied
   * @param scale the new scale for the specified <code>component</code>
   */
  public void setLocalScale2(JComponent component, float scale);
  
}
