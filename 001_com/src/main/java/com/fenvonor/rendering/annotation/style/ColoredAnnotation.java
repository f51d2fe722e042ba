/*
 * Bottom-positioned annotation whose foreground is the model's secondaryColor. Every public
 * constructor chains through the private one and then sets text and the optional flags.
 */
package com.fenvonor.rendering.annotation.style;

import com.fenvonor.rendering.information.ViewportInformationModel;

public class ColoredAnnotation extends Annotation {

  /**
   * Replaces the brightness-adjusted foreground set by Annotation with secondaryColor as it is,
   * without applyBrightness.
   */
  private ColoredAnnotation() {
    super();
    foregroundColor = ViewportInformationModel.secondaryColor;
    position = "POSITION_BOTTOM";
  }

  /**
   * @param text
   */

  public ColoredAnnotation(String text) {
    this();
    this.text = text;
  }

  public ColoredAnnotation(String text, boolean visible) {
    this(text);
    this.visible = visible;
  }

  public ColoredAnnotation(String text, boolean visible, boolean selected) {
    this(text, visible);
    this.selected = selected;
  }

}
