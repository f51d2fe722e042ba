/*
 * Plain mutable holder for three independent booleans: enabled, visible and locked. The
 * constructor sets them through the setters. Nothing here links the flags or checks combinations
 * of them.
 */
package com.fenvonor.jiveX.viewer.components.template.model;

public class TemplateFlags {

  private boolean enabled;

  private boolean visible;

  private boolean locked;

  public TemplateFlags( boolean enabled, boolean visible, boolean locked ) {
    
    this.setEnabled(enabled);
    this.setVisible(visible);
    this.setLocked(locked);
    
  }

  public boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean getVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public boolean getLocked() {
    return locked;
  }

  public void setLocked(boolean locked) {
    this.locked = locked;
  }
  
}
