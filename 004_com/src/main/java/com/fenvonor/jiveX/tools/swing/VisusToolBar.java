/*
 * A non-floatable, borderless tool bar that spaces its buttons with fixed-width separators. A
 * 2-pixel separator is added first. Every button added through addButtonWithSize is followed by a
 * separator as wide as the current spacing. Buttons added with the default size get separatorSize
 * (32x32 unless changed) as their preferred, minimum and maximum size. All constructors delegate
 * to the two-argument one, so initLayout runs once per instance.
 */
package com.fenvonor.jiveX.tools.swing;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;

public class VisusToolBar extends JToolBar {
  private Dimension separatorSize = new Dimension(32, 32);
  private int separatorWidth = 5;
  private GridBagConstraints constraints;
  private int spacing = 5;

  public VisusToolBar() {
    this(0);
  }

  public VisusToolBar(int orientation) {
    this(null, orientation);
  }

  public VisusToolBar(String name) {
    this(name, 0);
  }

  public VisusToolBar(String name, int orientation) {
    super(name, orientation);

    initLayout();
  }

  private void initLayout() {
    try {
      this.constraints = new GridBagConstraints();
      this.constraints.anchor = 17;
      if (getOrientation() == 1) {
        this.constraints.gridy = 0;
      } else {
        this.constraints.gridx = 0;
      }
    } catch (IllegalArgumentException e) {
      throw e;
    }

    setFloatable(false);
    setBorderPainted(false);
    setSeparatorWidth(5);
    // A spacing of 10 replaces the field's initial 5, so each button is followed by a 10-pixel
    // separator until setSpacing is called.
    setSpacing(10);

    addSeparatorOfWidth(2);
  }

  /**
   * A null button is rejected. A null size keeps the button's own sizes. The trailing separator
   * uses the spacing at the moment of adding, so a later setSpacing call leaves existing gaps
   * unchanged.
   */
  public void addButtonWithSize(AbstractButton button, Dimension size) {
    try {
      if (button == null) {
        throw new IllegalArgumentException("Button to add could not be null!!");
      }
    } catch (IllegalArgumentException e) {
      throw e;
    }

    try {
      if (size != null) {
        button.setPreferredSize(size);
        button.setMinimumSize(size);
        button.setMaximumSize(size);
      }
    } catch (IllegalArgumentException e) {
      throw e;
    }

    add(button);
    addSeparatorOfWidth(this.spacing);
    invalidate();
  }

  public void addButtonWithDefaultSize(AbstractButton button) {
    addButtonWithSize(button, this.separatorSize);
  }

  /**
   * Only the button is removed; the separator added after it stays in place.
   */
  public void removeButton(AbstractButton button) {
    remove(button);
  }
  
  public void addSeparatorOfWidth(int width) {
    // Negative widths are clamped to 0; the separator is always 1 pixel high.
    if (width < 0) {
      width = 0;
    }
    super.addSeparator(new Dimension(width, 1));
  }
  
  public void addSeparator() {
    addSeparatorOfWidth(this.separatorWidth);
  }

  public void setSeparatorSize(Dimension size) {
    this.separatorSize = size;
  }

  public Dimension getSeparatorSize() {
    return this.separatorSize;
  }

  public void setSpacing(int space) {
    this.spacing = space;
  }

  public void setSeparatorWidth(int width) {
    this.separatorWidth = width;
  }
}
