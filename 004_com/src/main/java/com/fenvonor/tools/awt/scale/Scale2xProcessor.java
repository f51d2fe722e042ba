/*
 * Doubles the width and height of a row-major pixel array using the Scale2x rule. Each source
 * pixel becomes a 2x2 block, and each corner of the block copies a neighbour when that neighbour
 * matches the adjacent one. Otherwise the corner keeps the centre pixel. Construct the processor,
 * then call scale to fill and return the result array.
 */
package com.fenvonor.tools.awt.scale;

/**
 * <p>
 * Scale2x (AdvanceMAME) upscaler: produces an image of twice the width
 * and height of the source pixels.
 * </p>
 */
public class Scale2xProcessor {
    private final int[] pixels;     //source pixels
    private final int[] scaled;     //result pixels
    private final int width;
    private final int height;
    private final int scaledWidth;


    public Scale2xProcessor(int[] pixels, int width, int height) {
        this.width = width;
        this.scaledWidth = width << 1;
        this.height = height;
        this.pixels = pixels;
        this.scaled = new int[pixels.length * 4];
    }

    private void putScaledPixel(final int x, final int y, final int pixel) {
        scaled[x + y * scaledWidth] = pixel;
    }

    // Coordinates outside the image are clamped to the nearest edge pixel
    private int getPixel(final int x, final int y) {
        // Clamping makes edge pixels compare against themselves; for example, x = -1 reads column
        // 0.
        final int _x = Math.min(width - 1, Math.max(0, x));
        final int _y = Math.min(height - 1, Math.max(0, y));
        return pixels[_x + _y * width];
    }

    private void scalePixel(final int x, final int y) {
        final int a = getPixel(x, y - 1);
        final int b = getPixel(x + 1, y);
        final int c = getPixel(x - 1, y);
        final int d = getPixel(x, y + 1);
        final int p = getPixel(x, y);
        int p1 = p;
        int p2 = p;
        int p3 = p;
        int p4 = p;

        // Corners change only when both neighbour pairs differ. For example, if a == c, then the
        // top-left corner becomes c.
        if (c != b && a != d) {
            p1 = a == c ? c : p;
            p2 = a == b ? b : p;
            p3 = d == c ? c : p;
            p4 = d == b ? b : p;
        }

        // Source (3,1) writes output cells (6,2), (7,2), (6,3) and (7,3).
        final int x2 = x << 1;
        final int y2 = y << 1;
        putScaledPixel(x2, y2, p1);
        putScaledPixel(x2 + 1, y2, p2);
        putScaledPixel(x2, y2 + 1, p3);
        putScaledPixel(x2 + 1, y2 + 1, p4);
    }

    /**
     * Visit order is free, because each pixel reads only the source array and writes its own
     * output block.
     */
    public int[] scale() {
        for (int i = 0; i < width; ++i) {
            for (int j = 0; j < height; ++j) {
                scalePixel(i, j);
            }
        }

        return this.scaled;
    }

}
