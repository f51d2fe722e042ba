package com.fenvonor.dicomTk.model.internalpstate;

import java.awt.Dimension;

/**
 * Maps point coordinates for displayed images whose size it accepts.
 */
public interface CoordinateMapper {
  /**
   * @param originalSize the original displayed image size
   * @return true if mapping can be done for the given size
   */
  boolean acceptsSize(Dimension originalSize);

  /**
   * Maps the given point coordinates in place.
   * @param xPoints the x coordinates
   * @param yPoints the y coordinates
   */
  public void mapCoordinates(int[] xPoints, int[] yPoints);


}
