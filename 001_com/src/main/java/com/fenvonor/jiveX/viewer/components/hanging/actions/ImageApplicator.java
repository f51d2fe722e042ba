package com.fenvonor.jiveX.viewer.components.hanging.actions;

import com.fenvonor.jiveX.viewer.components.ModelAccessor;

/**
 * Responsible for applying hanging protocol image settings to the configured viewing sections.
 *
 */
public class ImageApplicator {

  private ModelAccessor components;


  /**
   * @param components live access for the HP related model classes
   */
  public ImageApplicator(ModelAccessor components) {
    this.components = components;
  }
}
