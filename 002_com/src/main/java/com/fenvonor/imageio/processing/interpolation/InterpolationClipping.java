/*
 * Finds the per-channel minimum and maximum of a source array and clamps interpolated values to
 * that range. updateMinMax has to run before clip(component, value) gives data-based bounds; until
 * then all bounds are zero. Byte and short data fill only channel 0, while packed int RGB fills
 * channels 0 to 2 as red, green and blue.
 */
package com.fenvonor.imageio.processing.interpolation;

import java.util.Arrays;

/**
 * Clipping information derived from the min and max values of the source data.
 */
public class InterpolationClipping {
    private double[] mins = new double[3], maxs = new double[3];

    /**
     * Clip the specified value given a min and max
     * @param min min value
     * @param max max value
     * @param value value to clip
     */
    private double clip(double min, double max, double value) {
        // If min exceeds max the result is always max.
        return Math.min(Math.max(value, min), max);
    }

    public double clip(double value) {
        // Resolves to clip(int, double) with component 0, so it uses the single-channel bounds of
        // byte and short data.
        return clip(0, value);
    }

    public double clip(int component, double value) {
        return clip(mins[component], maxs[component], value);
    }

    /**
     * Compute mins and maxs based on the type of the source array
     */
    public void updateMinMax(final Object source, final int signConstant) {
        // Resetting first keeps bounds from an earlier source from carrying over; a source of any
        // other array type leaves the reset values.
        initMinMax();
        if(source instanceof byte[])
            createMinMaxByte(source, signConstant);
        else if(source instanceof short[])
            createMinMaxShort(source, signConstant);
        else if(source instanceof int[])
            createMinMaxInt(source);
    }

    private void initMinMax() {
        Arrays.fill(mins, Double.MAX_VALUE);
        Arrays.fill(maxs, -Double.MAX_VALUE);
    }

    private void createMinMaxInt(Object source) {
        int[] val = (int[]) source;
        // Starting at 255 and 0 keeps bounds inside 0..255; for an empty array min stays 255 and
        // max 0.
        int[] currentMins = {255,255,255};
        int[] currentMaxs = {0,0,0};
        int[] shifts = {16,8,0};
        for (int i = 0; i < val.length; i++) {
            for(int j = 0; j < shifts.length; j++){
                // Shift 16 gives red, 8 green, 0 blue; e.g. 0x00C88040 gives 200, 128 and 64.
                int pixelValue = (val[i] >> shifts[j]) & 255;
                if(pixelValue < (currentMins[j] & 255))
                    currentMins[j] = pixelValue;
                if(pixelValue > (currentMaxs[j] & 255))
                    currentMaxs[j] = pixelValue;
            }
        }
        for(int i = 0; i < 3; ++i){
            mins[i] = currentMins[i];
            maxs[i] = currentMaxs[i];
        }
    }

    private void createMinMaxShort(Object source, final int signConstant) {
        short[] val = (short[]) source;
        for(int i = 0; i < val.length; i++){
            // A mask of 65535 reads the short as unsigned, so -1 becomes 65535; a mask of -1 keeps
            // the signed value.
            double pixelValue = val[i] & signConstant;
            if(pixelValue < mins[0])
                mins[0] = pixelValue;
            if(pixelValue > maxs[0])
                maxs[0] = pixelValue;
        }
    }

    private void createMinMaxByte(Object source, final int signConstant) {
        byte[] val = (byte[]) source;
        for(int i = 0; i < val.length; i++){
            // A mask of 0xFF maps byte -1 to 255; a mask of -1 keeps -1.
            double pixelValue = val[i] & signConstant;
            if(pixelValue < mins[0])
                mins[0] = pixelValue;
            if(pixelValue > maxs[0])
                maxs[0] = pixelValue;
        }
    }

    public double[] getMins() {
        return mins;
    }

    public double[] getMaxs() {
        return maxs;
    }
}
