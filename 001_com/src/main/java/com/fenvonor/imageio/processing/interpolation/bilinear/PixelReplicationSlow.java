/*
 * Nearest-neighbour scaling that maps every pixel of destRect back to a single source pixel and
 * copies it. Each source coordinate is computed directly per row and per column, with no threads
 * or lookup tables. All three array paths use the same mapping: byte and short values are ANDed
 * with getMaxValue, and int pixels are copied as they are. Source row offsets come from
 * srcDim.width, and destination offsets come from destDim.width plus the destRect origin.
 */
package com.fenvonor.imageio.processing.interpolation.bilinear;

import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.imageio.processing.interpolation.AbstractInterpolator;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class PixelReplicationSlow extends AbstractInterpolator
{
    @Override
    protected void applyToBytes(
        byte[] src, Dimension srcDim, Rectangle2D.Double srcRect,
        byte[] dest, Dimension destDim, Rectangle destRect,
        int minLine, int maxLine
    )
    {
        // Source pixels per destination pixel; e.g. 100 source columns into 200 destination
        // columns gives 0.5.
        double w1 = srcRect.width / destRect.width;
        double h1 = srcRect.height / destRect.height;

        // Half-pixel shift that centres each destination pixel on the source grid; together with
        // the +0.5 below, sx = (int)(x*w1 + srcRect.x + w1/2). For w1 = 0.5 and srcRect.x = 0, x =
        // 0, 1, 2 give 0.25, 0.75, 1.25, so columns 0, 0, 1.
        double invW1 = srcRect.x + 0.5 * w1 - 0.5;
        double invH1 = srcRect.y + 0.5 * h1 - 0.5;

        int mask = getMaxValue();
        for (int y = 0; y < destRect.height; y++) {
            // The int cast truncates toward zero, so for non-negative positions the added 0.5
            // turns the shifted centre into the index of the nearest pixel.
            int sy = (int) (y * h1 + invH1 + 0.5);
            // Destination rows are offset by the destRect origin, so only that rectangle is
            // written.
            int dy = ((y + destRect.y) * destDim.width + destRect.x);
            int src_dy = (sy * srcDim.width);

            for (int x = 0; x < destRect.width; x++) {
                int sx = (int) (x * w1 + invW1 + 0.5);
                int dtIdx = (dy + x);
                int srcIdx = (src_dy + sx);
                // The mask keeps only the bits of getMaxValue in the copied sample.
                dest[dtIdx] = (byte) (src[srcIdx] & mask);
            }
        }
    }

    @Override
    protected void applyToShorts(
        short[] src, Dimension srcDim, Rectangle2D.Double srcRect,
        short[] dest, Dimension destDim, Rectangle destRect,
        int minLine, int maxLine
    )
    {
        // Same mapping as applyToBytes, with the same half-pixel centring.
        double w1 = srcRect.width / destRect.width;
        double h1 = srcRect.height / destRect.height;

        double invW1 = srcRect.x + 0.5 * w1 - 0.5;
        double invH1 = srcRect.y + 0.5 * h1 - 0.5;

        int mask = getMaxValue();
        for (int y = 0; y < destRect.height; y++) {
            int sy = (int) (y * h1 + invH1 + 0.5);
            int dy = ((y + destRect.y) * destDim.width + destRect.x);
            int src_dy = (sy * srcDim.width);

            for (int x = 0; x < destRect.width; x++) {
                int sx = (int) (x * w1 + invW1 + 0.5);
                int dtIdx = (dy + x);
                int srcIdx = (src_dy + sx);
                dest[dtIdx] = (short) (src[srcIdx] & mask);
            }
        }
    }

    @Override
    protected void applyToInts(
        int[] src, Dimension srcDim, Rectangle2D.Double srcRect,
        int[] dest, Dimension destDim, Rectangle destRect,
        int minLine, int maxLine
    )
    {
        double w1 = srcRect.width / destRect.width;
        double h1 = srcRect.height / destRect.height;

        double invW1 = srcRect.x + 0.5 * w1 - 0.5;
        double invH1 = srcRect.y + 0.5 * h1 - 0.5;

        for (int y = 0; y < destRect.height; y++) {
            int sy = (int) (y * h1 + invH1 + 0.5);
            int dy = (((y + destRect.y) * destDim.width) + destRect.x);
            int src_dy = (sy * srcDim.width);

            for (int x = 0; x < destRect.width; x++) {
                int sx = (int) (x * w1 + invW1 + 0.5);
                int dstIdx = dy + x;
                int srcIdx = src_dy + sx;
                // Packed int pixels are copied without masking.
                dest[dstIdx] = src[srcIdx];
            }
        }
    }

    @Override
    public InterpolationMode getType() {
        return InterpolationMode.PIXEL_REPLICATION_SLOW;
    }
}
