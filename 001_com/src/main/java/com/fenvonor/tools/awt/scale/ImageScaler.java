/*
 * Doubles an image's width and height with the Scale2x edge-smoothing rule. A source that is not
 * already a BufferedImage is first drawn into an ARGB BufferedImage, and its pixels are read into
 * a packed int array. Scale2xScaler computes the enlarged array, which becomes a new ARGB image.
 */
package com.fenvonor.tools.awt.scale;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * A simple picture converter.
 */
public class ImageScaler {

  /**
   * Scales an AWT image to twice its size.
   *
   * returns a scaled bufferedimage.
   *
   * @param source
   *            the source image.
   *
   * @return a scaled image.
   */
  public static BufferedImage scale(final Image source) {
    final int width = source.getWidth(null);
    final int height = source.getHeight(null);

    BufferedImage buffer = null;

    if (source instanceof BufferedImage) {
      buffer = (BufferedImage) source;
    } else {
      buffer = toBufferedImage(source);
    }

    final int[] pixels = new int[width * height];
    buffer.getRGB(0, 0, width, height, pixels, 0, width);

    final Scale2xScaler scaler = new Scale2xScaler(pixels, width, height);

    // For a 3x2 source the scaler returns 6x4 = 24 pixels, written with a scanline stride of 6.
    final BufferedImage result = new BufferedImage(width * 2, height * 2, BufferedImage.TYPE_INT_ARGB);
    result.setRGB(0, 0, width * 2, height * 2, scaler.scale(), 0, width * 2);

    return result;
  }

  private static BufferedImage toBufferedImage(final Image source) {
    final BufferedImage result = new BufferedImage(source.getWidth(null), source.getHeight(null), BufferedImage.TYPE_INT_ARGB);

    final Graphics graphics = result.createGraphics();
    graphics.drawImage(source, 0, 0, null);
    graphics.dispose();
    return result;
  }

}
