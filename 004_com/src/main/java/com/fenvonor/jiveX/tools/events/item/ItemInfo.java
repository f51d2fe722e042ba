/*
 * Mutable holder for an item's name and enabled flag, carried in ContentEvent item lists; enabled
 * starts false.
 */
package com.fenvonor.jiveX.tools.events.item;

public class ItemInfo {
  private String name;
  private boolean enabled;
  
  public String getName() {
    return name;
  }
  
  public void setName(String name) {
    this.name = name;
  }
  
  public boolean isEnabled() {
    return enabled;
  }
  
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}
