package com.fenvonor.jiveX.viewer.components.hanging.actions;

import com.fenvonor.jiveX.viewer.components.ModelAccessor;

/**
 * Responsible for applying hanging protocol settings of the series.
 *
 */
public class SeriesApplicator {

  private ModelAccessor components;


  /**
   * @param components live access for the HP related model classes
   */
  public SeriesApplicator(ModelAccessor components) {
    this.components = components;
  }
}
