package com.fenvonor.imageio.jpeg.frames;

import com.fenvonor.imageio.jpeg.JPEGDecoder;
import com.fenvonor.imageio.jpeg.JPEGEncodingException;
import com.fenvonor.imageio.jpeg.JPEGInputStream;

import java.io.IOException;

/**
 * Base of the DCT based processes (sequential and progressive): 8x8 data units, the DC
 * predictions, zigzag reordering and the forward and inverse discrete cosine transform with level
 * shift.
 */
abstract class DCTFrame extends JPEGFrame {

    protected static final int DATAUNITSIZE = 8;

    /** Zigzag index of each natural (row major) position. */
    private static final int[] ZIGZAG = {
         0,  1,  5,  6, 14, 15, 27, 28,
         2,  4,  7, 13, 16, 26, 29, 42,
         3,  8, 12, 17, 25, 30, 41, 43,
         9, 11, 18, 24, 31, 40, 44, 53,
        10, 19, 23, 32, 39, 45, 52, 54,
        20, 22, 33, 38, 46, 51, 55, 60,
        21, 34, 37, 47, 50, 56, 59, 61,
        35, 36, 48, 49, 57, 58, 62, 63
    };

    /** C(u)/2 * cos((2x+1)u*pi/16), indexed [x * 8 + u]. */
    private static final double[] COS = new double[64];
    static {
        for (int x = 0; x < 8; x++)
            for (int u = 0; u < 8; u++)
                COS[x * 8 + u] = (u == 0 ? Math.sqrt(0.5) : 1.0) / 2.0 * Math.cos((2 * x + 1) * u * Math.PI / 16.0);
    }

    /** One data unit of coefficients (zigzag or natural order) or samples. */
    protected int[] zigzag = new int[64];
    /** DC prediction per component. */
    protected int[] prediction;

    private final int[] natural = new int[64];
    private final double[] intermediate = new double[64];

    protected DCTFrame(JPEGInputStream in) throws IOException {
        super(in);
        dataUnitSize = DATAUNITSIZE;
    }

    protected DCTFrame(int[][][] samples, int precision) throws JPEGEncodingException {
        super(samples, precision);
        dataUnitSize = DATAUNITSIZE;
        if (precision != 8 && precision != 12)
            throw new JPEGEncodingException("dct processes don't support " + precision + " bit precision");
    }

    /** Clears the DC predictions. */
    protected void resetCoder() {
        prediction = new int[components];
    }

    @Override
    protected void resetDecoder(JPEGInputStream in) {
        resetCoder();
    }

    /** The sequential process writes samples while decoding; nothing is left to do. */
    @Override
    protected void finishDecoding(JPEGDecoder decoder) {
        prediction = null;
    }

    /** Reorders <code>zigzag</code> from zigzag order to natural order. */
    protected final void deZigzag() {
        for (int i = 0; i < 64; i++)
            natural[i] = zigzag[ZIGZAG[i]];
        System.arraycopy(natural, 0, zigzag, 0, 64);
    }

    /** Reorders <code>zigzag</code> from natural order to zigzag order. */
    protected final void toZigzag() {
        for (int i = 0; i < 64; i++)
            natural[ZIGZAG[i]] = zigzag[i];
        System.arraycopy(natural, 0, zigzag, 0, 64);
    }

    /**
     * Inverse transforms the coefficients in <code>zigzag</code> (natural order) into the data
     * unit at x, y of component c, adding the level shift and limiting to 0..sampleMax.
     */
    protected final void inverseDCT(int c, int x, int y) {
        int shift = (sampleMax + 1) >>> 1;
        // rows: intermediate[v][x] = sum_u C(u) F(v,u) cos
        for (int v = 0; v < 8; v++)
            for (int xx = 0; xx < 8; xx++) {
                double s = 0;
                for (int u = 0; u < 8; u++)
                    s += COS[xx * 8 + u] * zigzag[v * 8 + u];
                intermediate[v * 8 + xx] = s;
            }
        for (int yy = 0; yy < 8; yy++) {
            int[] row = samples[c][y + yy];
            for (int xx = 0; xx < 8; xx++) {
                double s = 0;
                for (int v = 0; v < 8; v++)
                    s += COS[yy * 8 + v] * intermediate[v * 8 + xx];
                int p = (int) Math.round(s) + shift;
                row[x + xx] = p < 0 ? 0 : (p > sampleMax ? sampleMax : p);
            }
        }
    }

    /**
     * Forward transforms the data unit at x, y of component c (level shift removed) into
     * <code>zigzag</code> (natural order, rounded).
     */
    protected final void forwardDCT(int c, int x, int y) {
        int shift = (sampleMax + 1) >>> 1;
        for (int yy = 0; yy < 8; yy++)
            for (int u = 0; u < 8; u++) {
                double s = 0;
                int[] row = samples[c][y + yy];
                for (int xx = 0; xx < 8; xx++)
                    s += COS[xx * 8 + u] * (row[x + xx] - shift);
                intermediate[yy * 8 + u] = s;
            }
        for (int v = 0; v < 8; v++)
            for (int u = 0; u < 8; u++) {
                double s = 0;
                for (int yy = 0; yy < 8; yy++)
                    s += COS[yy * 8 + v] * intermediate[yy * 8 + u];
                zigzag[v * 8 + u] = (int) Math.round(s);
            }
    }
}
