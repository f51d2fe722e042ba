package com.fenvonor.jiveX.tools.swing.actions;

import com.fenvonor.jiveX.tools.swing.overlay.Overlay;

import java.util.List;

/**
 * Represent a collection of actions and receives notifications to refresh
 * itself based on some state.
 * 
 */
public interface ActionCollection
{
  /**
   * Asks the group to reconfigures its managed actions.
   */
  void refresh();

  /**
   * @return components which can be attached to some GUI component.
   */
  List<Overlay> getComponents();

  /**
   * Release resources
   */
  void dispose();
}
