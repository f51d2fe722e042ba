package com.fenvonor.jiveX.viewer.components.hanging.actions;

import com.fenvonor.jiveX.viewer.components.ModelAccessor;

/**
 * Responsible for applying hanging protocol overlay settings to the viewing sections.
 *
 */
public class OverlayApplicator {

  private ModelAccessor components;


  /**
   * @param components live access for the HP related model classes
   */
  public OverlayApplicator(ModelAccessor components) {
    this.components = components;
  }
}
