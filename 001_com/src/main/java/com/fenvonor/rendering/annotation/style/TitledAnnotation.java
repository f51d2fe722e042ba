package com.fenvonor.rendering.annotation.style;

import java.awt.Color;

/**
 * A TitledAnnotation is used to display a title.
 */

public class TitledAnnotation extends Annotation {

  /**
   * Default constructor.
   */

  public TitledAnnotation() {
    super();
    // Unlike the base default, titled annotations start editable. The title stays null until it is
    // given to a constructor or setTitle.
    editable = true;
    selected = false;
    visible = true;
    position = "POSITION_BOTTOM";
    description = "";
  }

  /**
   * The title is not part of equals, so annotations differing only in title compare equal.
   */
  public TitledAnnotation(String title) {
    this();
    this.title = title;
  }

  public TitledAnnotation(String title, boolean visible) {
    this(title);
    this.visible = visible;
  }

  public TitledAnnotation(String title, boolean visible, boolean selected) {
    this(title, visible);
    this.selected = selected;
  }

  /**
   * Replaces the background computed by the base constructor. The foreground keeps the base
   * default.
   */
  public TitledAnnotation(String title, Color backgroundColor) {
    this(title);
    this.backgroundColor = backgroundColor;
  }

  /**
   * Sets the title.
   *
   * @param title the title to set
   */

  public void setTitle(String title) {
    this.title = title;
  }


}
