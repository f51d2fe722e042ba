/*
 * Low-pass filters sample arrays, adds sine interference to short samples in place, and shifts a
 * series so its median sits at a reference level. Each filter method sizes a kernel from the
 * sample rate, designs it, then convolves. Convolution keeps the input length and skips taps that
 * fall outside the array.
 */
package com.fenvonor.dicomTk.waveform.signal;

import com.fenvonor.tools.core.lang.ArrayUtils;
import com.fenvonor.tools.lang.Medians;

import java.util.Arrays;

public class SignalScaler {

    /**
     * Builds a windowed-sinc low-pass kernel with a 40 Hz cutoff. Tap i is sin(inc·x)/x with x = i
     * - order/2, and the centre tap takes its limit, inc. Each tap is weighted by a Hamming
     * window. The taps are then scaled to sum to one, so a constant signal passes unchanged.
     * Example: fs 500 gives Fc 0.08 and inc about 0.503.
     */
    private static double[] designKernel(double fs, int order) {
        double[] kernel = new double[order];
        double Fc = 40.0d / fs;
        double inc = Fc * 2 * Math.PI;

        for (int i = 0; i < order; i++) {
            int x = i - order / 2;
            if (x == 0) {
                kernel[i] = inc;
            } else {
                kernel[i] = Math.sin(inc * x) / x;
            }
            kernel[i] *= 0.54 - 0.46 * Math.cos(2 * Math.PI * i / order);
        }
        double sum = 0;
        for (int i = 0; i < order; i++) {
            sum += kernel[i];
        }
        for (int i = 0; i < order; i++) {
            kernel[i] /= sum;
        }
        return kernel;
    }

    public static float[] filterFloats(float[] vals, double fs) {
        // The kernel spans 40 ms of samples: fs 500 gives 20 taps.
        int order = (int) (0.04d * fs);
        double[] kernel = designKernel(fs, order);
        return convolveFloats(vals, kernel);
    }

    public static double[] filterDoubles(double[] vals, double fs) {
        int order = (int) (0.04d * fs);
        double[] kernel = designKernel(fs, order);
        return convolveDoubles(vals, kernel);
    }

    public static short[] filterShorts(short[] vals, double fs) {
        int order = (int) (0.04d * fs);
        double[] kernel = designKernel(fs, order);
        return convolveShorts(vals, kernel);
    }

    public static short[] convolveShorts(short[] input, double[] kernel) {
        int order = kernel.length;
        int order2 = input.length;
        short[] output = new short[order2];
        for (int n = 0; n < order2; n++) {
            // Tap i reads input[n + order/2 - i]. lowest and highest keep that index within the
            // array, so near either end fewer taps add in and no padding is used. Example: order
            // 20, length 100, n 0 uses taps 0 to 10.
            int lowest = Math.max(0, n + order / 2 + 1 - order2);
            int highest = Math.min(order, n + order / 2 + 1);
            double acc = 0;
            for (int i = lowest; i < highest; i++) {
                acc += input[n + order / 2 - i] * kernel[i];
            }
            // The cast truncates the fraction toward zero.
            output[n] = (short) acc;
        }
        return output;
    }

    private static double[] convolveDoubles(double[] input, double[] kernel) {
        int order = kernel.length;
        int order2 = input.length;
        double[] output = new double[order2];
        for (int n = 0; n < order2; n++) {
            int lowest = Math.max(0, n + order / 2 + 1 - order2);
            int highest = Math.min(order, n + order / 2 + 1);
            double acc = 0;
            for (int i = lowest; i < highest; i++) {
                acc += input[n + order / 2 - i] * kernel[i];
            }
            output[n] = acc;
        }
        return output;
    }

    private static float[] convolveFloats(float[] input, double[] kernel) {
        int order = kernel.length;
        int order2 = input.length;
        float[] output = new float[order2];
        for (int n = 0; n < order2; n++) {
            int lowest = Math.max(0, n + order / 2 + 1 - order2);
            int highest = Math.min(order, n + order / 2 + 1);
            // The running sum is float, so each addition is narrowed back to float precision.
            float acc = 0;
            for (int i = lowest; i < highest; i++) {
                acc += input[n + order / 2 - i] * kernel[i];
            }
            output[n] = acc;
        }
        return output;
    }

    public static void addFiftyHzInterference(short[] signal, double fs, double factor) {

        for (int i = 0; i < signal.length; i++) {
            // Adds factor times a 50 Hz sine, taking sample i at time i/fs seconds, and truncates
            // the result back to short.
            signal[i] = (short) (signal[i] + factor * (Math.sin(50d * 2d * Math.PI * i / fs)));
        }

    }

    public static void addThirtyHzInterference(short[] signal, double fs, double factor) {

        for (int i = 0; i < signal.length; i++) {
            signal[i] = (short) (signal[i] + factor * (Math.sin(30d * 2d * Math.PI * i / fs)));
        }

    }

    public static void main(String[] args) {
        // Prints the kernel for 500 Hz and 100 taps.
        double[] coeff = designKernel(500.0d, 100);

        for (int i = 0; i < coeff.length; i++) {
            System.out.println(coeff[i]);
        }
    }

    /**
     * Takes the median of a sorted primitive copy and adds RULER_HEIGHT_REF minus that median to
     * every value, returning a new array. With median 3 and reference 10, the values 1, 5, 3
     * become 8, 12, 10. A NullPointerException anywhere in the steps turns into a null result.
     */
    public static Double[] centerOnMedian(Double[] signal, int RULER_HEIGHT_REF) {
        try {
            double mid = Medians.median(sortedValues(signal));
            double translation = RULER_HEIGHT_REF - mid;
            return shiftValues(signal, translation, signal.length);
        } catch (NullPointerException ex) {
            return null;
        }
    }

    private static Double[] shiftValues(Double[] signal, double translation, int count) {
        Double[] shifted = new Double[count];
        for (int i = 0; i < count; i++) {
            shifted[i] = signal[i] + translation;
        }
        return shifted;
    }

    private static double[] sortedValues(Double[] recentPeakAmplitudes) {
        double[] a = ArrayUtils.toPrimitive(recentPeakAmplitudes);
        Arrays.sort(a);
        return a;
    }

}
