/*
 * AWT component that draws its image stretched to fill its current size. Its preferred size is at
 * least 128x128, or the image's own size in whichever dimension is larger. setImage invalidates
 * and repaints, so layout and display follow the new image.
 */
package com.fenvonor.tools.awt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * component for drawing an Image
 */
public class ImageComponent extends Component {
  Image image = null;
  Dimension preferredSize = new Dimension(128, 128);

  /**
   * constructor
   *
   */
  public ImageComponent() {
    this(null);
  }

  /**
   * constructor
   *
   */
  public ImageComponent(final Image image) {
    setImage(image);
  }

  /**
   * sets Image
   */
  public void setImage(final Image image) {
    this.image = image;
    invalidate();
    repaint();
  }

  /** returns Image */
  public Image getImage() {
    return image;
  }

  /**
   * @see java.awt.Component#getPreferredSize()
   */
  @Override
  public Dimension getPreferredSize() {
    final Image image = this.image; // local copy in case the field is changed by another thread
    if (image != null) {
      // getWidth(null) returns -1 while the size is still unknown, so Math.max keeps the preferred
      // size. A 300x50 image gives 300x128.
      return new Dimension(Math.max(image.getWidth(null), preferredSize.width),
          Math.max(image.getHeight(null), preferredSize.height));
    }
    return new Dimension(preferredSize);
  }

  @Override
  public void setPreferredSize(final Dimension p) {
    preferredSize = p;
  }

  /**
   * @see java.awt.Component#paint(Graphics)
   *
   */
  @Override
  public void paint(final Graphics g) {
    final Image image = this.image;
    if (image != null) {
      final Dimension size = getSize();
      // prepareImage is true only once the image is ready at that scale; until then nothing is
      // drawn, and this component, as the observer, is repainted as the data arrive.
      if (prepareImage(image, size.width, size.height, this)) {
        g.drawImage(image, 0, 0, size.width, size.height, this);
      }
    }
  }
}
