package com.fenvonor.jiveX.viewer.components.imageviewer;

import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;

import java.util.List;

/**
 * Ordered store of viewing section models; additions always go to the end.
 */
public interface ViewingSectionContainer {
  
  /**
   * Adds a component to last position.
   * @param component the component to add
   */
  public void addSection(ViewingSectionModel component);
  
  /**
   * All comoponents.
   * @return the current components.
   */
  public List<ViewingSectionModel> getSections();
  
  /**
   * Removes all components.
   */
  public void clearSections();

}
