package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.tools.util.set.MatrixDim;

/**
 * Sent to the layout listeners of a viewing section when its viewport matrix has been laid out
 * anew; it carries the matrix dimension the section shows from then on.
 */
public class LayoutEvent {

  private final MatrixDim dimension;

  public LayoutEvent( MatrixDim dimension ) {
    this.dimension = dimension;
  }
}
