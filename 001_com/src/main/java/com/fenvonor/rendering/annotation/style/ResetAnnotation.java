/*
 * Hides and disables an annotation placed at the center. After the base constructor it blanks the
 * text fields, sets title to "" rather than null and turns every flag off; backgroundColor keeps
 * the base value.
 */
package com.fenvonor.rendering.annotation.style;

import com.fenvonor.rendering.information.ViewportInformationModel;
import com.fenvonor.tools.awt.Palette;

public class ResetAnnotation extends Annotation {

  public ResetAnnotation() {
    super();
    foregroundColor = Palette.applyBrightness(ViewportInformationModel.defaultBackground);
    text = "";
    description = "";
    title = "";
    position = "POSITION_CENTER";
    visible = false;
    selected = false;
    enabled = false;
    editable = false;
  }

}
