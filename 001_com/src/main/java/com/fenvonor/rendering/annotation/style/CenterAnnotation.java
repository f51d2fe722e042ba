package com.fenvonor.rendering.annotation.style;

/**
 * A CenterAnnotation is used to display a text message at the center
 * position of the viewport.
 */

public class CenterAnnotation extends Annotation {

  /**
   * Default constructor.
   */

  public CenterAnnotation() {
    super();
    position = "POSITION_CENTER";
  }

  /**
   * @param text
   */

  public CenterAnnotation(String text) {
    // Chains to the no-arg constructor so the position is set before the text is assigned.
    this();
    this.text = text;
  }

  /**
   * @param text
   * @param visible
   */

  public CenterAnnotation(String text, boolean visible) {
    this(text);
    this.visible = visible;
  }

  /**
   * @param text
   * @param visible
   * @param selected
   */

  public CenterAnnotation(String text, boolean visible, boolean selected) {
    // Each overload builds on the shorter one, so the defaults and position are set in one place.
    this(text, visible);
    this.selected = selected;
  }

  /**
   * Sets the text.
   *
   * @param text the text to set
   */

  public void setText(String text) {
    // No null check here. A null text makes equals throw.
    this.text = text;
  }

}
