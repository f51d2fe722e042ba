// Stand-in for the native SimpleITK Java wrapping (package org.itk.simple), which no Maven Central package serves.
// Only the members the viewer calls: objects keep what is set on them and hand it back; transforms compute
// their matrices and points; no optimiser runs and no pixels are resampled.

package org.itk.simple;

import java.util.Arrays;

public class VectorDouble {

    private double[] values;

    public VectorDouble(long n, double value) {
        values = new double[(int) n];
        Arrays.fill(values, value);
    }

    public VectorDouble(double[] values) {
        this.values = values.clone();
    }

    public double get(int i) {
        return values[i];
    }

    public double set(int i, double value) {
        double old = values[i];
        values[i] = value;
        return old;
    }

    @Override
    public String toString() {
        return Arrays.toString(values);
    }
}
