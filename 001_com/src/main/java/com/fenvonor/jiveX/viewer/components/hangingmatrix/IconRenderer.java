/*
 * Renders a SelectionGrid into an ImageIcon of a requested size, with a transparent margin around
 * the grid and a filled triangle in the grid's lower-right corner. The grid is placed in a
 * null-layout panel inside a static JFrame, which is kept while its size matches the request and
 * replaced otherwise. After packing and sizing, the panel and the triangle are printed into an
 * image with alpha.
 */
package com.fenvonor.jiveX.viewer.components.hangingmatrix;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import com.fenvonor.tools.awt.Palette;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Renderer to provide dynamic icons for arbitrary SlectionGrids.
 *
 */
public class IconRenderer {
  private static final int MIN_SIZE = 10;
  private static JFrame frame = null;

  /**
   * Creates an icon from SelectionGrid.
   *
   * @param component SelectionGrid as original
   * @return Icon based on the original
   */
  public static Icon renderIcon(SelectionGrid component, Dimension dimension) {
    // padding around the grid
    float scaleEntry = (float) (2.0 * (dimension.width / 24.0));
    int step = 4;
    float mod = (dimension.width - scaleEntry) % step;
    if (mod != 0) {
      scaleEntry += mod;
    }
    int PAD = (int) scaleEntry;
    if (component == null) {
      return null;
    }
    int width;
    int height;
    if (frame == null || frame.getWidth() != dimension.getWidth() || frame.getHeight() != dimension.getHeight()) {
      if (frame != null) {
        frame.dispose();
      }
      frame = new JFrame();
      frame.setSize(dimension);
      frame.setPreferredSize(dimension);
      frame.setMinimumSize(dimension);
      frame.setMaximumSize(dimension);
      frame.getContentPane().removeAll();
    }
    JPanel componentLayer = new JPanel();
    componentLayer.setLayout(new CezanneBorderLayout());

    componentLayer.setOpaque(false);

    // The grid is inset by half the padding on each side: for 32 by 32 with PAD 4 its bounds are
    // 2, 2, 28, 28.
    component.setBounds(PAD / 2,
            PAD / 2,
            dimension.width - PAD,
            dimension.height - PAD);
    // A null layout keeps the bounds set on the grid instead of letting a layout manager resize
    // it.
    JPanel bottomlayer = new JPanel(null);
    bottomlayer.add(component);
    bottomlayer.setBounds(0, 0, dimension.width, dimension.height);
    bottomlayer.setBorder(null);
    bottomlayer.setOpaque(false);
    componentLayer.add(bottomlayer, BorderLayout.CENTER);

    JPanel overlay = new JPanel() {
      public void paint(Graphics g) {
        g.setColor(Palette.TEXT_PANE_SELECTION);
        int[] x = {this.getX() + this.getWidth(), this.getX() + this.getWidth(), this.getX()};
        int[] y = {getY(), getY() + getHeight(), getY() + getHeight()};
        g.fillPolygon(x, y, 3);
        g.setColor(Palette.SLATE_GREY);
        g.drawPolygon(x, y, 3);
      }
    };
    componentLayer.add(overlay);
    // Drops the layer from any earlier call so only this grid is in the frame.
    frame.getContentPane().removeAll();
    frame.getContentPane().add(componentLayer);

    frame.pack();

    bottomlayer.invalidate();
    bottomlayer.setSize(dimension);
    bottomlayer.setPreferredSize(dimension);
    bottomlayer.setMinimumSize(dimension);
    bottomlayer.setMaximumSize(dimension);

    bottomlayer.validate();

    width = (int) dimension.getWidth();
    height = (int) dimension.getHeight();
    // A quarter of the grid's inner size, at least MIN_SIZE: (32 - 4) / 4 is 7, so 10.
    int thirdWidth = Math.max(MIN_SIZE, (width - PAD) / 4);
    int thirdHeight = Math.max(MIN_SIZE, (height - PAD) / 4);

    overlay.invalidate();
    // Offsets the triangle from the image edge by half the padding plus one, or plus two for odd
    // padding; for 32 with PAD 4 it is 3, placing the overlay at 19.
    int px = PAD / 2 + 1;
    if (PAD % 2 != 0){
      px = PAD/2+2;
    }
    overlay.setLocation(width - thirdWidth-px, height - thirdHeight-px);
    overlay.setSize(new Dimension(thirdWidth, thirdHeight));
    overlay.setPreferredSize(new Dimension(thirdWidth, thirdHeight));
    overlay.setMinimumSize(new Dimension(thirdWidth, thirdHeight));
    overlay.setMaximumSize(new Dimension(thirdWidth, thirdHeight));

    overlay.validate();

    // The margin around the grid is not painted by the non-opaque panel, so it stays transparent
    // in this image.
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

    Graphics2D g2 = image.createGraphics();
    bottomlayer.print(g2);
    overlay.print(g2);
    g2.dispose();
    return new ImageIcon(image);
  }
}
