/*
 * Titled annotation whose background is replaced by a scaled yellow after the TitledAnnotation
 * constructor runs; every other value comes from TitledAnnotation.
 */
package com.fenvonor.rendering.annotation.style;

import java.awt.Color;
import com.fenvonor.tools.awt.ScaledColor;

public class YellowAnnotation extends TitledAnnotation {

  /**
   * Default constructor.
   */

  public YellowAnnotation() {
    super();
    backgroundColor = new ScaledColor(Color.YELLOW);
  }


  /**
   * @param title
   */

  public YellowAnnotation(String title) {
    super(title);
    backgroundColor = new ScaledColor(Color.YELLOW);
  }
}
