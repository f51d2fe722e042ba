package com.fenvonor.rendering.annotation.style;

/**
 * A DefaultCenterAnnotation is used to display a text message at the center
 * position of the viewport.
 */

public class DefaultCenterAnnotation extends CenterAnnotation {

  /**
   * Default constructor.
   */

  public DefaultCenterAnnotation() {
    // Adds no state. Every constructor forwards to CenterAnnotation, so the position stays
    // POSITION_CENTER.
    super();
  }

  /**
   * @param text
   */

  public DefaultCenterAnnotation(String text) {
    super(text);
  }

  /**
   * @param text
   * @param visible
   */

  public DefaultCenterAnnotation(String text, boolean visible) {
    super(text, visible);
  }

  /**
   * @param text
   * @param visible
   * @param selected
   */

  public DefaultCenterAnnotation(String text, boolean visible, boolean selected) {
    super(text, visible, selected);
  }

}
