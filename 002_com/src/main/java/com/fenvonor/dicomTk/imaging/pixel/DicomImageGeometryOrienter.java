/*
 * Copies one width×height short image into a caller-supplied target array, either mirrored or
 * turned by a quarter turn, as a task that can be handed to an executor. Callers set the source
 * array, the target array, a direction of 0 or 1, and rotate or flip mode before call(), which
 * returns the filled target. The target must hold width*height values; after a rotation it is read
 * as height columns wide and width rows tall. Any other direction, or neither mode, leaves the
 * target untouched.
 */
package com.fenvonor.dicomTk.imaging.pixel;

import java.util.concurrent.Callable;

/**
 * Flips or rotates a single short[] image into a target array.
 */
public class DicomImageGeometryOrienter implements Callable {

    private int width;

    private int height;

    private int heightMinus1;

    private int widthMinus1;

    private int extent;

    private int direction;

    private short[] imageDataShort;

    private short[] tempArrayShort;

    private int htimeswplusdx;

    private int dx;

    private int wsy;

    private int sx;

    private int sy;

    private int wdy;

    private boolean doRotate = false;

    private boolean doFlip = false;

    public DicomImageGeometryOrienter(final int width, final int height, final int frameNumber) {
        this.width = width;
        this.height = height;
        extent = width * height;
        heightMinus1 = height - 1;
        widthMinus1 = width - 1;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setTempArrayShort(short[] tempArrayShort) {
        this.tempArrayShort = tempArrayShort;
    }

    public void setImageDataShort(short[] imageDataShort) {
        this.imageDataShort = imageDataShort;
    }

    /**
     * Rotate and flip are exclusive; whichever setter ran last decides the mode.
     */
    public void setToRotate() {
        doRotate = true;
        doFlip = false;
    }

    public void setToFlip() {
        doRotate = false;
        doFlip = true;
    }

    public short[] get() {
        return tempArrayShort;
    }

    /**
     * Writes the flipped or rotated image into the target array.
     * Flip: direction 1 mirrors each row, direction 0 reverses the row order.
     * Rotate: direction 1 and 0 rotate in opposite directions.
     * @return the target array
     */
    @Override
    public Object call() throws Exception {
        if (doFlip) {
            if (direction == 1) {
                for (sy = 0; sy < height; sy++) {
                    wsy = width * sy;
                    // The row start plus widthMinus1 is that row's last cell, so source column sx
                    // lands at column width-1-sx.
                    wdy = widthMinus1 + (width * sy);
                    for (sx = 0; sx < width; sx++) {
                        tempArrayShort[wdy - sx] = imageDataShort[wsy + sx];
                    }
                }
            } else if (direction == 0) {
                for (sy = 0; sy < height; sy++) {
                    wsy = width * sy;
                    wdy = width * (heightMinus1 - sy);
                    for (sx = 0; sx < width; sx++) {
                        tempArrayShort[wdy + sx] = imageDataShort[wsy + sx];
                    }
                }
            }
        } else if (doRotate) {
            if (direction == 1) {
                for (int sy = 0; sy < height; sy++) {
                    wsy = width * sy;
                    // Source pixel (sx, sy) goes to index dx + sx*height, which is row sx and
                    // column height-1-sy, a clockwise turn. With width 3 and height 2, source row
                    // 0 fills indices 1, 3, 5 and source row 1 fills 0, 2, 4.
                    dx = heightMinus1 - sy;
                    htimeswplusdx = extent + dx;
                    for (int dxdyh = dx; dxdyh < htimeswplusdx; dxdyh += height) {
                        tempArrayShort[dxdyh] = imageDataShort[wsy++];
                    }
                }
            } else if (direction == 0) {
                for (int sy = 0; sy < height; sy++) {
                    wsy = width * sy;
                    // Starts at the last destination row in column sy and steps up one row per
                    // source pixel, so (sx, sy) lands at row width-1-sx, the counter-clockwise
                    // turn.
                    dx = widthMinus1 * height + sy;
                    for (int dyh = dx; dyh >= sy; dyh -= height) {
                        tempArrayShort[dyh] = imageDataShort[wsy++];
                    }
                }
            }
        }

        return tempArrayShort;
    }
}
