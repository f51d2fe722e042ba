/*
 * Conditions waveform samples in two independent parts. The first builds a Hamming-windowed sinc
 * low-pass kernel with a fixed 40 Hz cutoff, sized from the sampling rate. It convolves short,
 * float or double signals with that kernel, centered so no shift is introduced, and helpers add a
 * synthetic 50 Hz or 30 Hz sine in place. The second shifts a series so its median lands on a
 * given baseline, converting ints to boxed doubles and back.
 */
package com.fenvonor.dicomTk.waveform.filter;

import com.fenvonor.tools.core.lang.ArrayUtils;
import com.fenvonor.tools.lang.Medians;

import java.util.Arrays;

public class SignalFilter {

    // Windowed-sinc low-pass kernel with a 40 Hz cutoff, normalized to unit sum
    private static double[] windowedSincKernel(double freq, int kernelLength) {
        double[] kernel = new double[kernelLength];
        double cutoffFrequency = 40;
        // Cutoff as a fraction of the sampling rate: at 500 Hz it is 0.08 cycles per sample.
        double normalizedCutoffFrequency = cutoffFrequency / freq;

        // Generate an unnormalized filter impulse response
        for (int n = 0; n < kernelLength; n++) {
            // The center tap uses the limit of sin(2π·fc·x)/x as x goes to 0, which is 2π·fc, and
            // so avoids a division by zero; at 500 Hz that is about 0.503.
            if (n - (kernelLength / 2) == 0) {
                // Take care of the center sample
                kernel[n] = 2 * Math.PI * normalizedCutoffFrequency;
            } else {
                // Formula for the windowed sinc Kernel
                int factor = n - (kernelLength / 2);
                kernel[n] = Math.sin(2 * Math.PI * normalizedCutoffFrequency * factor) / factor;
            }

            // Apply the Hamming window function
            kernel[n] = kernel[n] * (0.54 - 0.46 * (Math.cos(2 * Math.PI * n / kernelLength)));
        }

        // Normalize the filter impulse response
        double sum = 0;
        // Dividing by the sum gives the taps unit sum, so a constant input passes with gain 1 away
        // from the edges and its level is kept.
        for (int n = 0; n < kernelLength; n++) {
            sum += kernel[n];
        }

        for (int n = 0; n < kernelLength; n++) {
            kernel[n] = kernel[n] / sum;
        }

        // Return the windowed sinc Kernel
        return kernel;
    }

    public static float[] filterFloats(float[] signal, double freq) {
        // Kernel length is 40 ms worth of samples, truncated: 500 Hz gives 20 taps. Below 25 Hz
        // the length is 0, the kernel is empty and every output sample is 0.
        double[] kernel = windowedSincKernel(freq, (int) (freq * 0.04));
        return convolveFloats(signal, kernel);
    }

    public static double[] filterDoubles(double[] signal, double freq) {
        double[] kernel = windowedSincKernel(freq, (int) (freq * 0.04));
        return convolveDoubles(signal, kernel);
    }

    public static short[] filterShorts(short[] signal, double freq) {
        double[] kernel = windowedSincKernel(freq, (int) (freq * 0.04));
        return convolveShorts(signal, kernel);
    }

    /**
     * Output has the input's length; output[i] sums signal[i + L/2 - j]·kernel[j], so tap L/2
     * lines up with sample i and the result is not delayed. Near either end taps are dropped, so
     * the remaining weights sum to less than 1.
     */
    public static short[] convolveShorts(short[] signal, double[] kernel) {
        int sigLength = signal.length;
        int kernelLength = kernel.length;

        // k = M * h
        short[] k = new short[sigLength];

        for (int i = 0; i < sigLength; i++) {
            // jstart and jstop clip the taps so the read index i + L/2 - j stays inside signal.
            // With L = 20 and i = 0, only taps 0 to 10 are used.
            int jstart = Math.max(0, i + (kernelLength / 2) + 1 - sigLength);
            int jstop = Math.min(kernelLength, i + (kernelLength / 2) + 1);
            double total = 0;
            for (int j = jstart; j < jstop; j++) {
                total += signal[i + (kernelLength / 2) - j] * kernel[j];
            }
            // Narrowing a double to short truncates toward zero and passes through int, so totals
            // outside the short range wrap instead of clamping.
            k[i] = (short) total;
        }
        return k;
    }

    private static double[] convolveDoubles(double[] signal, double[] kernel) {
        int sigLength = signal.length;
        int kernelLength = kernel.length;

        // k = M * h
        double[] k = new double[sigLength];

        for (int i = 0; i < sigLength; i++) {
            int jstart = Math.max(0, i + (kernelLength / 2) + 1 - sigLength);
            int jstop = Math.min(kernelLength, i + (kernelLength / 2) + 1);
            double total = 0;
            for (int j = jstart; j < jstop; j++) {
                total += signal[i + (kernelLength / 2) - j] * kernel[j];
            }
            k[i] = total;
        }
        return k;
    }

    private static float[] convolveFloats(float[] signal, double[] kernel) {
        int sigLength = signal.length;
        int kernelLength = kernel.length;

        // k = M * h
        float[] k = new float[sigLength];

        for (int i = 0; i < sigLength; i++) {
            int jstart = Math.max(0, i + (kernelLength / 2) + 1 - sigLength);
            int jstop = Math.min(kernelLength, i + (kernelLength / 2) + 1);
            // Accumulates in float, so each double product is rounded to float as it is added.
            float total = 0;
            for (int j = jstart; j < jstop; j++) {
                total += signal[i + (kernelLength / 2) - j] * kernel[j];
            }
            k[i] = total;
        }
        return k;
    }

    /**
     * Adds amplitude·sin(2π·50·a/fs) to each sample in place, starting at phase 0; at fs 500 one
     * cycle spans 10 samples. Results are truncated to short with the same wrap on overflow.
     */
    public static void addHum50Hz(short[] data, double fs, double amplitude) {
        double fHum = 50;
        double omegaHum = fHum * 2 * Math.PI;
        for (int a = 0; a < data.length; a++) {
            data[a] = (short) (data[a] + amplitude
                    * Math.sin((a * omegaHum) / fs));
        }
    }

    public static void addHum30Hz(short[] data, double fs, double amplitude) {
        double fHum = 30;
        double omegaHum = fHum * 2 * Math.PI;
        for (int a = 0; a < data.length; a++) {
            data[a] = (short) (data[a] + amplitude
                    * Math.sin((a * omegaHum) / fs));
        }
    }


    /**
     * Prints the 100 taps of a 500 Hz kernel, one per line.
     */
    public static void main(String argv[]) {
        // Test out the Windowed Sinc function
        double[] kernel = windowedSincKernel(500, 100);

        for (int i = 0; i < kernel.length; i++) {
            System.out.println(kernel[i]);
        }

    }

    // /////////////////////////////////////////////////////////////////////////////////////////////
    // Median filtering
    // /////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Shift the data so that its median equals the baseline value.
     *
     */
    public static int[] filterInts(int data[], int baseline) {
        Double dData[];
        // A null array returns null. Otherwise the ints become boxed doubles, filterBoxed shifts
        // them, and Math.round turns them back into ints. Example: {1, 5, 9} with baseline 0 has
        // median 5 and delta -5, giving {-4, 0, 4}.
        if (data == null) {
            return null;
        }
        dData=new Double[data.length];
        for (int a = 0; a < data.length; a++)  {
            dData[a] = (double) data[a];
        }
        dData = filterBoxed(dData, baseline);
        int r[] = new int[dData.length];
        for (int a=0; a < r.length; a++) {
            r[a] = (int) Math.round( dData[a]);
        }
        return r;
    }

    public static Double[] filterBoxed(Double data[], int baseline) {
        try {
            // Sorting works on a primitive copy, so the output keeps the input order while the
            // median comes from the sorted values.
            double sorted[] = sortedValues(data);
            double med = Medians.median(sorted);
            double delta = baseline - med;
            Double outData[] = addOffset(data, delta, data.length);
            return outData;
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * Add an offset value to the first pts data points.
     */
    private static Double[] addOffset(Double data[], double offset, int pts) {
        // pts must not exceed data.length, or the loop throws ArrayIndexOutOfBoundsException; each
        // result is a new boxed value.
        Double outData[] = new Double[pts];
        for (int a =0; a < pts; a++) {
            outData[a] = data[a]+offset;
        }
        return outData;
    }

    /**
     * Sort the values.
     */
    private static double[] sortedValues(Double v[]) {
        double array[] = ArrayUtils.toPrimitive(v);
        Arrays.sort(array);
        return array;
    }


    // /////////////////////////////////////////////////////////////////////////////////////////////
}
