/*
 * Hands out double arrays of a requested length, reusing a cached one when available and otherwise
 * allocating a zero-filled array.
 */
package com.fenvonor.tools.util.pool;

public class DoubleArrayCache extends SoftObjectCache {

    public double[] getDoubleArray(int size) {
        Object obj = get(size);
        if (obj == null) {
            return new double[size];
        }
        return (double[]) obj;
    }

    public void release(double[] d) {
        put(d, d.length);
    }
}
