/*
 * Low-pass filters sampled waveforms with a Hamming-windowed sinc FIR kernel cut off at 40 Hz. It
 * also adds 50 Hz or 30 Hz sine tones to a signal, and shifts a signal so its median lands on a
 * given baseline. Each filterLP40Hz overload builds a kernel with createLP40Hz and passes it to
 * the filter overload for its array type. Each filter overload convolves centred on each sample.
 * The main method prints a 100-tap kernel for 500 Hz.
 */
package com.fenvonor.dicomTk.waveform.utils;

import com.fenvonor.tools.core.lang.ArrayUtils;
import com.fenvonor.tools.lang.MathTool;

import java.util.Arrays;

/**
 * FIR FLT, Low Pass, Hamming, Corner 40 Hz
 */
public class WaveformFilter {

    /**
     * Builds the kernel with cutoff FC = 40 / samplingRate cycles per sample. At 500 Hz, FC =
     * 0.08, so the centre tap starts at 2πFC ≈ 0.503 before windowing.
     */
    private static double[] createLP40Hz(double samplingRate, int M) {
        int i;
        double[] coeff = new double[M];
        double FC = 40.0 / samplingRate;
        double TwoPiFC = (2 * Math.PI * FC);
        for (i = 0; i < M; i++) {
            // iOffs is the tap's distance from the centre tap M/2. At offset 0, sin(2πFC·k)/k
            // tends to 2πFC, which avoids a 0/0.
            int iOffs = i - M / 2;
            if (iOffs == 0) coeff[i] = TwoPiFC;
            else coeff[i] = Math.sin(TwoPiFC * iOffs) / iOffs;
            coeff[i] *= (0.54 - 0.46 * Math.cos(2 * Math.PI * i / M));
        }
        double sum = 0;
        for (i = 0; i < M; i++) {
            sum += coeff[i];
        }
        // Dividing by the sum makes the taps add up to 1. A constant input then leaves the filter
        // unchanged wherever the whole kernel fits.
        for (i = 0; i < M; i++) {
            coeff[i] /= sum;
        }
        return coeff;
    }

    public static float[] filterLP40Hz(float[] input, double samplingRate) {
        // The tap count is 4% of the sampling rate, truncated: 500 Hz gives 20 taps. Below 25 Hz
        // it is 0, and the filter then returns all zeros.
        double[] koeff = createLP40Hz(samplingRate, (int) (0.04 * samplingRate)); // cutoff ab 40 Hz
        return filter(input, koeff);
    }

    public static double[] filterLP40Hz(double[] input, double samplingRate) {
        double[] koeff = createLP40Hz(samplingRate, (int) (0.04 * samplingRate)); // cutoff ab 40 Hz
        return filter(input, koeff);
    }

    public static short[] filterLP40Hz(short[] input, double samplingRate) {
        double[] koeff = createLP40Hz(samplingRate, (int) (0.04 * samplingRate)); // cutoff ab 40 Hz
        return filter(input, koeff);
    }

    public static int[] filterLP40Hz(int[] input, double samplingRate) {
        double[] koeff = createLP40Hz(samplingRate, (int) (0.04 * samplingRate)); // cutoff ab 40 Hz
        return filter(input, koeff);
    }

    public static short[] filter(short[] input, double[] koeff) {
        int length = input.length;
        int M = koeff.length;
        short[] dest = new short[length];
        for (int i = 0; i < length; i++) {
            // Output i reads input[i + M/2 - j]. jstart keeps that index below length and jend
            // keeps it at 0 or above. For length 10, M 20, i 0: j runs 1..10 and reads input 9..0.
            // Edge samples therefore use fewer taps, with no renormalisation.
            int j, jstart = Math.max(0, i + M / 2 + 1 - length), jend = Math.min(M, i + M / 2 + 1);
            double sum = 0;
            for (j = jstart; j < jend; j++) {
                sum += input[i + M / 2 - j] * koeff[j];
            }
            // The double is narrowed through int, so sums outside the short range wrap rather than
            // clamp.
            dest[i] = (short) sum;
        }
        return dest;
    }

    public static int[] filter(int[] input, double[] koeff) {
        int length = input.length;
        int M = koeff.length;
        int[] dest = new int[length];
        for (int i = 0; i < length; i++) {
            int j, jstart = Math.max(0, i + M / 2 + 1 - length), jend = Math.min(M, i + M / 2 + 1);
            double sum = 0;
            for (j = jstart; j < jend; j++) {
                sum += input[i + M / 2 - j] * koeff[j];
            }
            dest[i] = (int) sum;
        }
        return dest;
    }

    private static double[] filter(double[] input, double[] koeff) {
        int length = input.length;
        int M = koeff.length;
        double[] dest = new double[length];
        for (int i = 0; i < length; i++) {
            int j, jstart = Math.max(0, i + M / 2 + 1 - length), jend = Math.min(M, i + M / 2 + 1);
            double sum = 0;
            for (j = jstart; j < jend; j++) {
                sum += input[i + M / 2 - j] * koeff[j];
            }
            dest[i] = sum;
        }
        return dest;
    }

    private static float[] filter(float[] input, double[] koeff) {
        int length = input.length;
        int M = koeff.length;
        float[] dest = new float[length];
        for (int i = 0; i < length; i++) {
            int j, jstart = Math.max(0, i + M / 2 + 1 - length), jend = Math.min(M, i + M / 2 + 1);
            // Unlike the double overload, this one accumulates in float.
            float sum = 0;
            for (j = jstart; j < jend; j++) {
                sum += input[i + M / 2 - j] * koeff[j];
            }
            dest[i] = sum;
        }
        return dest;
    }

    public static void add50Hertz(short[] input, double samplingRate, double amplitude) {
        for (int i = 0; i < input.length; i++) {
            // Modifies the array in place. The compound assignment casts each sum back to short,
            // truncating toward zero.
            input[i] += amplitude * Math.sin(2 * Math.PI * 50 * i / samplingRate);
        }
    }

    public static void add30Hertz(short[] input, double samplingRate, double amplitude) {
        for (int i = 0; i < input.length; i++) {
            input[i] += amplitude * Math.sin(2 * Math.PI * 30 * i / samplingRate);
        }
    }

    public static void main(String[] args) {
        // 100 taps at 500 Hz: FC is 0.08.
        double[] koeff = createLP40Hz(500.0, 100); // cutoff ab 40 Hz
        for (int i = 0; i < koeff.length; i++) {
            System.out.println(koeff[i]);
        }
    }

    /**
     * Adds (baseline - median) to every sample: median 512 with baseline 0 shifts each value by
     * -512. A NullPointerException in these steps, such as unboxing a null element, makes the
     * method return null.
     */
    public static Double[] signalBaselineCorrection(Double[] inputSignal, int baseline) {
        try {
            double[] signalArray = castToPrimitiveAndSortArray(inputSignal);
            double median = MathTool.median(signalArray);
            double correctionFactor = baseline - median;
            int signalLength = inputSignal.length;
            return calculateCorrectedSignalBaseline(inputSignal, correctionFactor, signalLength);
        } catch (NullPointerException ex) {
            return null;
        }
    }

    private static Double[] calculateCorrectedSignalBaseline(Double[] signalArray, double correctionFactor, int signalLength) {
        Double[] signalBaselineCorrected = new Double[signalLength];
        for (int i = 0; i < signalLength; i++) {
            signalBaselineCorrected[i] = signalArray[i] + correctionFactor;
        }
        return signalBaselineCorrected;
    }

    /**
     * The median is taken from this sorted primitive array, so the caller's array keeps its order.
     */
    private static double[] castToPrimitiveAndSortArray(Double[] inputSignal) {
        double[] signalArray = ArrayUtils.toPrimitive(inputSignal);
        Arrays.sort(signalArray);
        return signalArray;
    }
}
