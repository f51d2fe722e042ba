/*
 * Callback contract for receivers of MatrixChangeEvent notifications carrying a new matrix
 * dimension.
 */
package com.fenvonor.jiveX.viewer.components.imagegrid;

import java.util.EventListener;

public interface MatrixChangeListener extends EventListener
{
  public void matrixChanged(MatrixChangeEvent event);
}
