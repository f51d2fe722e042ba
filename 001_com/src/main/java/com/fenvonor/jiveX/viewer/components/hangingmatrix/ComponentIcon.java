/*
 * Wraps a SelectionGrid as a Swing Icon by rendering it off screen into two cached images, one
 * with the grid's cells active and one inactive, each with a filled triangle in the lower-right
 * corner. The grid is placed in a static JFrame shared by all instances, sized to the buffer, so
 * it can be laid out and printed into an image. paintIcon then draws the image for the current
 * state, a top and left border line, and a small mark at the lower-right when the icon is
 * selected. After the grid changes or is replaced, updateImages must be called again for the icon
 * to show it.
 */
package com.fenvonor.jiveX.viewer.components.hangingmatrix;

import com.fenvonor.jiveX.viewer.components.overlay.painter.OverlayPainter;
import com.fenvonor.tools.awt.Palette;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;

/**
 * Renderer to provide dynamic icons for arbitrary SlectionGrids.
 *
 */
public class ComponentIcon implements Icon {
  /**
   * Lower bound in pixels for the triangle overlay's width and height, so icons under 40 pixels
   * still get a 10 by 10 triangle.
   */
  private static final int MIN_SIZE = 10;
  private SelectionGrid component;
  private int width;
  private int height;
  private int bufferWidth;
  private int bufferHeight;
  /**
   * With a pad of zero the buffer is the same size as the icon and the image is drawn exactly at
   * x, y.
   */
  private static final int PAD = 0;
  /**
   * Both images are rebuilt together by updateImages and are null while the grid is null.
   */
  private BufferedImage enabledImage = null;
  private BufferedImage disabledImage = null;
  private boolean selected = false;
  /**
   * Width in pixels of the selection mark; its dark rows shrink by two per row, so 5 gives rows of
   * 5, 3 and 1 pixels.
   */
  private int markSize = 5;
  private boolean enabled = true;
  /**
   * Shared by every ComponentIcon and reused while its size matches this icon's buffer size.
   */
  private static JFrame frame = null;

  /**
   * Creates an Icon from SelectionGrid.
   * @param component SelectionGrid as original
   * @param width Width of the original
   * @param height Height of the original
   */
  public ComponentIcon(SelectionGrid component, int width, int height) {
    this.component = component;
    this.width = width;
    this.height = height;
    bufferWidth = width - PAD;
    bufferHeight = height - PAD;
    updateImages();
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    if (enabledImage == null) {
      updateImages();
    }
    BufferedImage img = enabledImage;
    if (!enabled) {
      img = disabledImage;
    }

    int xShift = x + PAD;
    int yShift = y + PAD;
    Color oldColor = g.getColor();
    if (enabled) {
      g.setColor(OverlayPainter.activeBorder);
    } else {
      g.setColor(OverlayPainter.inactiveBorder);
    }
    // With no image, as when the grid is null, nothing is drawn, but the caller's color is still
    // restored below.
    if (img != null) {
      g.drawImage(img, xShift, yShift, null);
      g.drawLine(xShift, yShift, xShift + bufferWidth - 1, yShift);
      g.drawLine(xShift, yShift, xShift, yShift + bufferHeight - 1);
      if (selected) {
        paintMark(g, x, y);
      }
    }
    g.setColor(oldColor);
  }

  /**
   * Draws a small downward triangle of dark pixels ringed by light ones at the icon's lower-right
   * corner. With width and height 40, markSize 5 and x, y at 0: a light row at y 34 from x 34 to
   * 40, dark rows at y 35 (x 35 to 39), 36 (36 to 38) and 37 (37), light pixels on both sides of
   * each dark row, and a last light pixel at (37, 38).
   */
  private void paintMark(Graphics g, int x, int y) {
    if (enabled) {
      g.setColor(Palette.applyBrightness(Palette.WHITE));
    } else {
      g.setColor(OverlayPainter.inactiveBorder.brighter());
    }
    g.fillRect(x + width - markSize - 1, y + height - markSize - 1, markSize + 2, 1);
    g.fillRect(x + width - markSize - 1, y + height - markSize, 1, 1);
    g.fillRect(x + width, y + height - markSize, 1, 1);
    g.fillRect(x + width - markSize, y + height - markSize + 1, 1, 1);
    g.fillRect(x + width - 1, y + height - markSize + 1, 1, 1);
    g.fillRect(x + width - markSize + 1, y + height - markSize + 2, 1, 1);
    g.fillRect(x + width - 2, y + height - markSize + 2, 1, 1);
    g.fillRect(x + width - markSize + 2, y + height - markSize + 3, 1, 1);
    if (enabled) {
      g.setColor(Color.BLACK);
    } else {
      g.setColor(OverlayPainter.inactiveBorder);
    }
    g.fillRect(x + width - markSize, y + height - markSize, markSize, 1);
    g.fillRect(x + width - markSize + 1, y + height - markSize + 1, markSize - 2, 1);
    g.fillRect(x + width - markSize + 2, y + height - markSize + 2, markSize - 4, 1);
  }

  public int getIconHeight() {
    return height;
  }

  public int getIconWidth() {
    return width;
  }

  public SelectionGrid getComponent() {
    return component;
  }

  /**
   * Each call moves the grid into the shared frame, since adding a Swing component to a container
   * takes it out of its previous parent.
   */
  public void updateImages() {
    enabledImage = createImage(true);
    disabledImage = createImage(false);

  }

  private BufferedImage createImage(boolean enabled) {
    if (component == null) {
      return null;
    }
    int width;
    int height;
    if (frame == null || frame.getWidth() != bufferWidth || frame.getHeight() != bufferHeight) {
      if (frame != null) {
        frame.dispose();
      }
      frame = new JFrame();
      frame.setSize(new Dimension(bufferWidth, bufferHeight));
      frame.setPreferredSize(new Dimension(bufferWidth, bufferHeight));
      frame.setMinimumSize(new Dimension(bufferWidth, bufferHeight));
      frame.setMaximumSize(new Dimension(bufferWidth, bufferHeight));
    }
    // Clears the layer left by the previous render, which holds this or another icon's grid.
    frame.getContentPane().removeAll();
    JPanel componentLayer = new JPanel(new OverlayLayout(frame));
    componentLayer.setLayout(new CezanneBorderLayout());

    componentLayer.setOpaque(false);
    componentLayer.add(component);
    // Fills and outlines a right triangle with corners at the top-right, bottom-right and
    // bottom-left of its bounds; it uses its own location because it is painted straight onto the
    // image's Graphics without translation.
    JPanel overlay = new JPanel() {
      public void paint(Graphics g) {
        g.setColor(Palette.applyBrightness(Palette.SELECTION_BACKGROUND));
        int[] x = {this.getX() + this.getWidth(), this.getX() + this.getWidth(), this.getX()};
        int[] y = {getY(), getY() + getHeight(), getY() + getHeight()};
        g.fillPolygon(x, y, 3);
        g.setColor(Palette.PANEL_FOREGROUND);
        g.drawPolygon(x, y, 3);
      }
    };
    componentLayer.add(overlay);
    componentLayer.setBorder(null);

    frame.getContentPane().add(componentLayer);

    // Packing makes the frame displayable so the grid and its cells can be laid out before
    // printing.
    frame.pack();

    component.invalidate();
    // On a SelectionGrid this sets the active flag of every cell, which is how the enabled and
    // disabled images differ.
    component.setEnabled(enabled);
    component.setSize(new Dimension(bufferWidth, bufferHeight));
    component.setPreferredSize(new Dimension(bufferWidth, bufferHeight));
    component.setMinimumSize(new Dimension(bufferWidth, bufferHeight));
    component.setMaximumSize(new Dimension(bufferWidth, bufferHeight));

    component.validate();

    // These assign the local width and height, not the icon's fields.
    width = bufferWidth;
    height = bufferHeight;

    // A quarter of the buffer, at least MIN_SIZE: 60 gives 15, 32 gives 8 and so 10.
    int thirdWidth = Math.max(MIN_SIZE, width / 4);
    int thirdHeight = Math.max(MIN_SIZE, height / 4);

    overlay.invalidate();
    // With a 60 pixel buffer and a 15 pixel triangle the overlay sits at 44 and ends at 58, one
    // pixel inside the image edge.
    overlay.setLocation(bufferWidth - thirdWidth-1, bufferHeight - thirdHeight-1);
    overlay.setEnabled(enabled);
    overlay.setSize(new Dimension(thirdWidth, thirdHeight));
    overlay.setPreferredSize(new Dimension(thirdWidth, thirdHeight));
    overlay.setMinimumSize(new Dimension(thirdWidth, thirdHeight));
    overlay.setMaximumSize(new Dimension(thirdWidth, thirdHeight));

    overlay.validate();

    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

    Graphics2D g2 = image.createGraphics();
    // The grid is printed first so the triangle ends up on top of it.
    component.print(g2);
    overlay.paint(g2);
    g2.dispose();
    return image;
  }

  /**
   * Replaces the grid only; the cached images keep showing the old one until updateImages is
   * called.
   */
  public void setComponent(SelectionGrid component) {
    this.component = component;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }
}
