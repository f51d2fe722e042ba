package com.fenvonor.tools.awt.scale;

/**
 * <p>
 * Image-(upscale-)scaler using Scale2X-Algorithm.
 */
public class Scale2xScaler {

  private final int       sourceWidth;
  private final int       outputWidth;
  private final int       sourceHeight;

  private final int[]     source;
  private final int[]     output;

  public Scale2xScaler(final int[] sourcePixels, final int sourceImageWidth, final int sourceImageHeight) {
    this.sourceWidth = sourceImageWidth;
    this.outputWidth = sourceImageWidth * 2;
    this.sourceHeight = sourceImageHeight;
    this.source = sourcePixels;
    // The output has four times as many pixels, one 2x2 block per source pixel.
    this.output = new int[sourcePixels.length * 4];
  }

  private void setOutputPixel(final int x, final int y, final int value) {
    // Indexed row-major on the doubled width, e.g. (3,1) in a 10-pixel-wide source maps to 3 +
    // 1*20 = 23.
    this.output[x + y * this.outputWidth] = value;
  }

  /**
   * Reads a pixel from the souce image or a pixel near to that position, if the
   * given coordinates are oudside of the image.
   *
   * @param x
   *            the X-position.
   * @param y
   *            the Y-position.
   *
   * @return the color of the pixel near to given position
   */
  private int getSourcePixel(final int x, final int y) {
    // Clamping repeats the edge pixels, e.g. x = -1 reads column 0; width and height must be at
    // least 1.
    final int offsetX = Math.min(this.sourceWidth - 1, Math.max(0, x));
    final int offsetY = Math.min(this.sourceHeight - 1, Math.max(0, y));

    return this.source[offsetX + offsetY * this.sourceWidth];
  }

  /**
   * Scales a single pixel to the bitmap.
   *
   * @param x
   *            the position X
   * @param y
   *            the position y.
   */
  private void scalePixel(final int x, final int y) {
    final int a = getSourcePixel(x, y - 1);
    final int c = getSourcePixel(x - 1, y);
    final int b = getSourcePixel(x, y);
    final int d = getSourcePixel(x + 1, y);
    final int e = getSourcePixel(x, y + 1);

    int e0 = b;
    int e1 = b;
    int e2 = b;
    int e3 = b;

    // Only when both the horizontal and the vertical neighbours differ. A quadrant then takes the
    // colour of its two adjacent neighbours if they are equal, and keeps b otherwise.
    if ((c != d) && (a != e)) {
      e0 = c == a ? c : b;
      e1 = a == d ? d : b;
      e2 = c == e ? c : b;
      e3 = e == d ? d : b;
    }

    // Source (3,2) fills output (6,4), (7,4), (6,5) and (7,5).
    final int x2 = x << 1;
    final int y2 = y << 1;

    setOutputPixel(x2, y2, e0);
    setOutputPixel(x2 + 1, y2, e1);
    setOutputPixel(x2, y2 + 1, e2);
    setOutputPixel(x2 + 1, y2 + 1, e3);
  }

  /**
   * Converts the image.
   *
   * @return an array, containing the upscaled bitmap data.
   *
   */
  public int[] scale() {
    for (int x = 0; x < this.sourceWidth; ++x) {
      for (int y = 0; y < this.sourceHeight; ++y) {
        scalePixel(x, y);
      }
    }

    // Every call writes into the same array and returns that array.
    return this.output;
  }
}
