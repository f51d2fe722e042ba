package com.fenvonor.jiveX.viewer.components.imageviewer;

import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;

/**
 * Event which describes a modification in the layout of the ImageViewer.
 */
public class LayoutEvent {

  /**
   * An object has been added to the data structure.
   */
  public static final int TYPE_ADDED = 0;

  /**
   * An object has been removed from the data structure.
   */
  public static final int TYPE_REMOVED = 1;

  /**
   * Expected to be TYPE_ADDED or TYPE_REMOVED, though no value is checked.
   */
  private int type;

  private ViewingSectionModel section;

  /**
   * Neither the type nor the section is validated; a null section is stored as given.
   */
  public LayoutEvent(int type, ViewingSectionModel section) {
    this.type = type;
    this.section = section;
  }

  /**
   * Type of the event.
   * @return type of the Layout Event.
   */
  public int getType() {
    return type;
  }

  /**
   * Section of this event.
   * @return Section
   */
  public ViewingSectionModel getSection() {
    return section;
  }
}
