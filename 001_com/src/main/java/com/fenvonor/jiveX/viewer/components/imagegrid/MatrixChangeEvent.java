/*
 * Carries a matrix dimension to MatrixChangeListener implementations; the dimension can be
 * replaced after construction and is included in toString.
 */
package com.fenvonor.jiveX.viewer.components.imagegrid;

import com.fenvonor.tools.util.set.MatrixDim;

public class MatrixChangeEvent
{

  private MatrixDim matrix;



  public MatrixChangeEvent(MatrixDim matrix)
  {
    this.matrix = matrix;

  }



  @Override
  public String toString()
  {

    String s = " matrix= " + matrix;
    return getClass().getName() + "[" + s + "]";
  }



  public MatrixDim getMatrix()
  {
    return matrix;
  }



  public void setMatrix(MatrixDim matrix)
  {
    this.matrix = matrix;
  }
}
