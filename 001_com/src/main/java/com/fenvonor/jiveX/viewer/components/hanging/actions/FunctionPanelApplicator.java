package com.fenvonor.jiveX.viewer.components.hanging.actions;

import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;

/**
 * Responsible for applying hanging protocol settings related to the function panel and the
 * mammography functions.
 *
 */
public class FunctionPanelApplicator {

  private ModelAccessor components;


  /**
   * @param components live access for the HP related model classes
   */
  public FunctionPanelApplicator(ModelAccessor components) {
    this.components = components;
  }


  /**
   * HP: Mammo ML equals MLO. A missing value counts as false.
   *
   * @param hp hanging protocol
   * @return whether ML and MLO views are sorted as the same view
   */
  public boolean hasMammoSorting(HangingProtocol hp) {
    return Boolean.TRUE.equals(hp.getMammoMLEqualsMLO());
  }
}
